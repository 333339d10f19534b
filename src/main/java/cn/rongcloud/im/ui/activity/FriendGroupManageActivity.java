/*
 * Shows the user's friend groups in a list and lets the user add, rename and delete them through
 * four signed POST requests to the same server endpoint. initView sets up the header toggle, the
 * add dialog and the adapter, then calls FriendGroupList to fill the shared data list. Add, edit
 * and delete each post their request and, when the reply status is "1", call FriendGroupList
 * again, so the list is always reloaded from the server rather than patched locally. The flag
 * field is flipped by the header button and read by FGAdapter on every redraw to show or hide the
 * per-row edit and delete icons. All four requests build the same body: a method value from
 * RSAUtil.httprsa, a param value from EncryptUtil.httpencrypt over a JSON map, a millisecond
 * reqtime, and a sign from Md5.getMD532 over those three plus Url.API_KEY.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.FriendGroupListBean;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.InputDialog;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.SelectDialog;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class FriendGroupManageActivity extends KTBaseActivity {
    @BindView(R.id.add_group_layout)
    LinearLayout add_group_layout;
    @BindView(R.id.group_list_view)
    ListView group_list_view;
    /**
     * Created in initView before the first FriendGroupList call, because every successful list
     * reply calls mFGAdapter.setData().
     */
    FGAdapter mFGAdapter;
    /**
     * Shared by FGAdapter, which reads it by position, and by FriendGroupList, which empties and
     * refills this same instance on each successful reply.
     */
    ArrayList<FriendGroupListBean> data = new ArrayList<FriendGroupListBean>();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_group_manage);
    }

    /**
     * Edit-mode switch read by FGAdapter.getView: 0 hides the row icons and 1 shows them; only
     * these two values are ever assigned.
     */
    int flag = 0;

    @Override
    public void initView() {
        setTitle("分组管理", R.mipmap.back_img);
        setTextRight(R.string.edit_text);
        setNewActionBar();
        setTextRightColor("#FFFFFF");

        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                // Each press flips between the two modes and swaps the header text.
                // notifyDataSetChanged makes every visible row rebind so getView sees the new
                // flag. Going back to 0 sends nothing to the server, because each rename or delete
                // is already posted when its own dialog is confirmed.
                if (flag == 0) {
                    flag = 1;
                    setTextRight(R.string.commit);
                    mFGAdapter.notifyDataSetChanged();
                } else {
                    flag = 0;
                    setTextRight(R.string.edit_text);
                    mFGAdapter.notifyDataSetChanged();
                }
            }
        });

        add_group_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog.Builder builder = new InputDialog.Builder(mContext);
                builder.setOkListener(new InputDialog.OnOkListener() {
                    @Override
                    public void ok(String name) {
                        // An empty name only shows a toast asking for a group name; no request is
                        // sent and the list stays as it was.
                        if (StringUtils2.isEmpty(name)) {
                            showToast("请输入组名");
                        } else {
                            AddFriendGroup(name);
                        }
                    }
                });
                // Cancelling does nothing, so no request is sent.
                builder.setCancelListener(new InputDialog.OnCancelListener() {
                    @Override
                    public void cancel() {

                    }
                });
                builder.create("添加分组").show();
            }
        });

        // The adapter must exist before FriendGroupList runs, since that request's success
        // callback calls mFGAdapter.setData().
        mFGAdapter = new FGAdapter();
        group_list_view.setAdapter(mFGAdapter);

        FriendGroupList();
    }

    /**
     * Inner class so it reads the outer data list and flag directly. Each row's id is simply its
     * position.
     */
    class FGAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // Standard row recycling: the holder with the three child views is built once per
            // inflated row and kept in the view's tag, so a reused row skips the findViewById
            // calls.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.fg_manage_list, null);
                mViewHolder = new ViewHolder();
                mViewHolder.name_tv = view.findViewById(R.id.name_tv);
                mViewHolder.edit_img = view.findViewById(R.id.edit_img);
                mViewHolder.del_img = view.findViewById(R.id.del_img);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            // Captured as final so the listeners attached below act on this position's group, not
            // on whatever the recycled view showed before.
            final FriendGroupListBean item = data.get(i);

            // Both branches set visibility explicitly, because a recycled row may still carry the
            // state from the previous mode.
            if (flag == 1) {
                mViewHolder.del_img.setVisibility(View.VISIBLE);
                mViewHolder.edit_img.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.del_img.setVisibility(View.GONE);
                mViewHolder.edit_img.setVisibility(View.GONE);
            }


            // Listeners are attached again on every bind, replacing those of a recycled row, so a
            // click always uses the id of the currently shown group.
            mViewHolder.del_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectDialog selectDialog = new SelectDialog(mContext).builder().setCancelable(true)
                            .setTitle("删除该分组后,组内联系人将移至默认分组").setCanceledOnTouchOutside(true);
                    // The dialog offers one red item, and choosing it deletes the group whatever
                    // index is passed as which.
                    selectDialog.addSelectItem("删除群成员", SelectDialog.SelectItemColor.Red, new SelectDialog.OnItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            DeleteFriendGroup(item.getId());
                        }
                    });
                    selectDialog.show();
                }
            });
            mViewHolder.edit_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputDialog.Builder builder = new InputDialog.Builder(mContext);
                    builder.setOkListener(new InputDialog.OnOkListener() {
                        @Override
                        public void ok(String name) {
                            // As when adding, an empty name only shows a toast and sends no rename
                            // request.
                            if (StringUtils2.isEmpty(name)) {
                                showToast("请输入组名");
                            } else {
                                EditFriendGroup(name, item.getId());
                            }

                        }
                    });
                    builder.setCancelListener(new InputDialog.OnCancelListener() {
                        @Override
                        public void cancel() {

                        }
                    });
                    builder.create("编辑分组").show();
                }
            });
            mViewHolder.name_tv.setText(item.getName());
            return view;
        }

        /**
         * Only refreshes the rows; the caller must have updated data first, as FriendGroupList
         * does just before calling this.
         */
        public void setData() {
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView name_tv;
            ImageView edit_img;
            ImageView del_img;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Posts a delete for the group with this id. On status "1" it shows a success toast, sets
     * result code 9595 on the activity and reloads the list; other outcomes follow the shared
     * reply handling below.
     */
    private void DeleteFriendGroup(String id) {
        LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        String URL = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(URL);
        String method = RSAUtil.httprsa("DeleteFriendGroup", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        // Identity fields sent with every request here: device fixed at "2", u_id and token from
        // the cached user, and the app version name; the delete request adds only the group id.
        Map<String, Object> jsonMap = new HashMap();
        jsonMap.put("device", "2");
        jsonMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        jsonMap.put("token", UserCahe.getInstance().getUser().getToken());
        jsonMap.put("version", getVersionName());
        jsonMap.put("id", id);

        // The map is turned into JSON and passed through EncryptUtil.httpencrypt; the same
        // resulting string is both sent as param and used in the sign, so they match.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(jsonMap));
        params.addBodyParameter("param", param);

        // Millisecond timestamp as text. It goes into the body and into the signed string, so both
        // must use this one value.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // Sign input is the plain concatenation method + param + reqtime + Url.API_KEY with no
            // separators; for example method "M", param "P" and reqtime "12345" give the digest of
            // "MP12345" followed by the key.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            // If the digest throws, the trace is printed, sign stays null and the request is still
            // posted.
            e.printStackTrace();
        }

        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Reply handling shared by all four requests: status "1" is success, "99" shows a
                // login-expired toast and calls GoLogin(), and anything else shows a network toast
                // if the device is offline, the server's msg if it has one, or nothing when msg is
                // null or empty.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    showToast("删除成功");
                    setResult(9595);
                    FriendGroupList();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Checked only after a reply has arrived, to pick between a network-error
                    // toast and the server's message.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (serviceModel == null || serviceModel.getMsg() == null
                            || serviceModel.getMsg().equals("")) {

                    } else {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure closes the loading view and always reports a network error,
                // whatever the throwable is.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Posts a rename of the group with this id to the given name. On status "1" it sets result
     * code 9595 and reloads the list, with no success toast.
     */
    private void EditFriendGroup(String name, String id) {
        LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        String URL = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(URL);
        String method = RSAUtil.httprsa("EditFriendGroup", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> jsonMap = new HashMap();
        jsonMap.put("device", "2");
        jsonMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        jsonMap.put("token", UserCahe.getInstance().getUser().getToken());
        jsonMap.put("version", getVersionName());
        // The rename request sends both the new name and the group id on top of the identity
        // fields.
        jsonMap.put("name", name);
        jsonMap.put("id", id);

        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(jsonMap));
        params.addBodyParameter("param", param);

        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    setResult(9595);
                    FriendGroupList();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (serviceModel == null || serviceModel.getMsg() == null
                            || serviceModel.getMsg().equals("")) {

                    } else {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Posts a new group with the given name; only the name is sent besides the identity fields. On
     * status "1" it sets result code 9595 and reloads the list so the new group appears.
     */
    private void AddFriendGroup(String name) {
        LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        String URL = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(URL);
        String method = RSAUtil.httprsa("AddFriendGroup", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> jsonMap = new HashMap();
        jsonMap.put("device", "2");
        jsonMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        jsonMap.put("token", UserCahe.getInstance().getUser().getToken());
        jsonMap.put("version", getVersionName());
        jsonMap.put("name", name);

        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(jsonMap));
        params.addBodyParameter("param", param);

        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    setResult(9595);
                    FriendGroupList();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (serviceModel == null || serviceModel.getMsg() == null
                            || serviceModel.getMsg().equals("")) {

                    } else {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches all groups for the cached user and replaces the shown list. Called from initView and
     * after every successful add, rename or delete.
     */
    private void FriendGroupList() {
        LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        String URL = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(URL);
        String method = RSAUtil.httprsa("FriendGroupList", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        // The list request carries only the identity fields, with no group id or name.
        Map<String, Object> jsonMap = new HashMap();
        jsonMap.put("device", "2");
        jsonMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        jsonMap.put("token", UserCahe.getInstance().getUser().getToken());
        jsonMap.put("version", getVersionName());

        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(jsonMap));
        params.addBodyParameter("param", param);

        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // On success the data field is taken as a string, passed through
                    // EncryptUtil.httpdecrypt, parsed as a JSON array and mapped to
                    // FriendGroupListBean items.
                    JsonArray groupArray = GsonUtil.fromJsonToObject(EncryptUtil.httpdecrypt((String) serviceModel.getData()), JsonArray.class);
                    List<FriendGroupListBean> groupList = GsonUtil.JSONArrayToList(groupArray, FriendGroupListBean.class);
                    // Clearing then refilling keeps the same list instance the adapter reads, so
                    // setData only has to notify it.
                    data.clear();
                    data.addAll(groupList);
                    mFGAdapter.setData();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (serviceModel == null || serviceModel.getMsg() == null
                            || serviceModel.getMsg().equals("")) {

                    } else {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
