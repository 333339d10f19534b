/*
 * Lets the user choose which friend group a friend belongs to. When the view is set up, it reads
 * the friend and the friend's current group id from the launching intent. It then fetches the
 * user's group list from the server and shows it, marking the current group. Tapping a row asks
 * for confirmation, then posts the assignment; on success it broadcasts "friend_group_update",
 * sets result 9595 and closes. The header's right action opens the group management screen; when
 * that returns result 9595, the list is reloaded and the same result is passed on to this screen's
 * caller.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.broadcast.BroadcastManager;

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
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.ConfirmDialog;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class FriendGroupActivity extends KTBaseActivity {

    @BindView(R.id.group_list_view)
    ListView group_list_view;
    /**
     * Adapter over the shared data list; it is created once in initView and refreshed through
     * setData after each reload.
     */
    FGAdapter mFGAdapter;
    /**
     * Shared by the adapter and the row click handler, so it is refilled in place rather than
     * replaced, which keeps the adapter reading the same list object.
     */
    ArrayList<FriendGroupListBean> data = new ArrayList<>();
    private Friend mFriend;
    /**
     * Group id passed in as "fgid"; rows whose id equals it show the check image, and if it is
     * null no row matches.
     */
    private String fgid;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here explicitly, while getLayoutId returns 0.
        setContentView(R.layout.activity_friend_group);
    }

    @Override
    public void initView() {
        setTitle("设置分组", R.mipmap.back_img);
        setTextRight(R.string.add_group_name);
        setNewActionBar();
        setTextRightColor("#FFFFFF");
        // The right header action starts the management screen with request code 9595;
        // onActivityResult reacts when that screen sets result 9595.
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, FriendGroupManageActivity.class);
                startActivityForResult(intent, 9595);
            }
        });
        // Both extras are read before the adapter is attached and the list is loaded, because
        // getView reads fgid and the click handler reads mFriend.
        mFriend = getIntent().getParcelableExtra("friend");
        fgid = getIntent().getStringExtra("fgid");
        mFGAdapter = new FGAdapter();
        group_list_view.setAdapter(mFGAdapter);
        FriendGroupList();
        group_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
                builder.setOkListener(new ConfirmDialog.OkListener() {
                    @Override
                    public void ok() {
                        // data.get(position) is evaluated when OK is pressed, so it uses whatever
                        // list is current at that moment, not at the time of the tap.
                        SetFriendGroup(mFriend.getUserId(), data.get(position).getId());
                    }
                });
                builder.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void cancel() {

                    }
                });
                builder.create("是否确认将好友"+mFriend.getDisplayName()+"分到组"+data.get(position).getName() +"?").show();
            }
        });
    }

    /**
     * Loads the group list; on status "1" it replaces data and refreshes the list view, on "99" it
     * sends the user to log in, otherwise it shows a network or server message.
     */
    private void FriendGroupList() {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null)
            loadingHelper.show();
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The plain API name is encrypted with the RSA key and sent as "method"; the same
        // encrypted value also goes into the signature.
        String method = RSAUtil.httprsa("FriendGroupList", Url.RSA_KRY);//API接口名生成
        params.addBodyParameter("method", method);//调用API接口名
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");//客户端类型
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());//登录token
        map.put("version", getVersionName());//版本号
        // The request fields are serialized to JSON and then encrypted, so the server receives
        // only the encrypted "param" string.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);//请求数据

        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);//请求时间戳
        String sign = null;
        try {
            // The signature is the MD5 of method, param, reqtime and the API key joined in that
            // order; if MD5 is unavailable, sign stays null and is added as is.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel mServiceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // On status "1", the "data" field is an encrypted string: it is decrypted to JSON,
                // parsed as an array and converted into FriendGroupListBean objects.
                if (mServiceModel != null && mServiceModel.getStatus().equals("1")) {
                    String json = EncryptUtil.httpdecrypt((String) mServiceModel.getData());
                    JsonArray groupArray = GsonUtil.fromJsonToObject(json, JsonArray.class);
                    List<FriendGroupListBean> groupList = GsonUtil.JSONArrayToList(groupArray, FriendGroupListBean.class);
                    // Clearing before adding avoids duplicate rows when the list is reloaded after
                    // returning from the management screen.
                    data.clear();
                    data.addAll(groupList);
                    mFGAdapter.setData();

                } else if (mServiceModel != null && mServiceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Any other outcome shows "网络异常" if there is no connection; otherwise it shows
                    // the server's msg, or nothing when msg is null or empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if(mServiceModel != null && mServiceModel.getMsg()!=null && !mServiceModel.getMsg().equals("")){
                            Toast.makeText(mContext, mServiceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failure hides the loading view and shows the same network message as
                // the no-connection case above.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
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
     * Assigns the friend to group id using the same signed, encrypted envelope as FriendGroupList,
     * with "id" and "friendId" added to the fields.
     */
    private void SetFriendGroup(String friendId, String id) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null)
            loadingHelper.show();
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("SetFriendGroup", Url.RSA_KRY);//API接口名生成
        params.addBodyParameter("method", method);//调用API接口名
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");//客户端类型
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());//登录token
        map.put("version", getVersionName());//版本号
        map.put("id",id);
        map.put("friendId",friendId);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);//请求数据

        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);//请求时间戳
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
                ServiceModel mServiceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (mServiceModel != null && mServiceModel.getStatus().equals("1")) {
                    showToast("添加分组成功");
                    //发送广播
                    BroadcastManager.getInstance(mContext).sendBroadcast("friend_group_update");
                    // Result 9595 tells the calling screen that the group changed; it matches the
                    // value this activity itself checks in onActivityResult.
                    setResult(9595);
                    finishActivity();

                } else if (mServiceModel != null && mServiceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if(mServiceModel != null && mServiceModel.getMsg()!=null && !mServiceModel.getMsg().equals("")){
                            Toast.makeText(mContext, mServiceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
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
     * Inner adapter that reads the activity's data and fgid fields directly; item ids are just
     * positions, so they are not stable across reloads.
     */
    class FGAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; its child views are
            // cached in a ViewHolder tag so reuse skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fg_list, null);
                holder = new ViewHolder();
                holder.gou_img = convertView.findViewById(R.id.gou_img);
                holder.detail_tv = convertView.findViewById(R.id.detail_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FriendGroupListBean friendGroupListBean = data.get(position);
            // Visibility is set in both branches, because a recycled row may still show the check
            // image from its previous position.
            if (friendGroupListBean.getId().equals(fgid)){
                holder.gou_img.setVisibility(View.VISIBLE);
            } else {
                holder.gou_img.setVisibility(View.GONE);
            }
            holder.detail_tv.setText(friendGroupListBean.getName());


            return convertView;
        }

        class ViewHolder {
            ImageView gou_img;
            TextView detail_tv;
        }

        /**
         * Only notifies the list view, because data has already been changed in place by the
         * caller.
         */
        public void setData() {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 9595) {
            // Forwards 9595 to this screen's caller so it also learns that groups changed, even if
            // the user then leaves without assigning a group.
            setResult(9595);
            FriendGroupList();
            //发送广播
            BroadcastManager.getInstance(mContext).sendBroadcast("friend_group_update");
        }
    }
}
