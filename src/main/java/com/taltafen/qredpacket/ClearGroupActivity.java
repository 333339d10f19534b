/*
 * Lets a group owner clear out inactive members with one server call. loadZombieDict fetches the
 * available cleanup options into zombieDicts and the adapter shows one row per option. Tapping a
 * row's button stores its position in selectedPosition and asks for confirmation, and only the
 * confirm callback calls clearZombies, which sends the group id and that option's param1. Both
 * requests use the same envelope: the method name passed through RSAUtil, the encrypted JSON
 * params, a millisecond timestamp and an MD5 signature. Status 1 means success and 99 sends the
 * user back to login.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetZombieDictBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.MyListView;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.ConfirmDialog3;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ClearGroupActivity extends KTBaseActivity {

    @BindView(R.id.time_list_view)
    MyListView time_list_view;
    @BindView(R.id.back_layout)
    LinearLayout back_layout;

    /**
     * Only ever appended to, once per loadZombieDict call, so a second load would show every
     * option twice.
     */
    List<GetZombieDictBean> zombieDicts = new ArrayList<>();
    String groupId;
    /**
     * Stays -1 until a row's button is tapped, so clearZombies may only run from the confirm
     * dialog that such a tap opens.
     */
    int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_group);

    }

    @BindView(R.id.right_tv)
    TextView right_tv;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        // Registering here means the ActivityController.finishAll call after a successful clear
        // also closes this screen.
        ActivityController.addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.other);
        groupId=getIntent().getStringExtra("groupId");

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is attached before the load starts, so the list shows empty until the
        // response arrives and notifyDataSetChanged runs.
        adapter = new ZombieAdapter();
        time_list_view.setAdapter(adapter);

        loadZombieDict();

    }

    ZombieAdapter adapter;

    class ZombieAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return zombieDicts.size();
        }

        @Override
        public Object getItem(int position) {
            return zombieDicts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZombieViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.clear_list, null);

                holder = new ZombieViewHolder();
                holder.container = convertView.findViewById(R.id.time_layout);
                holder.timeImage = convertView.findViewById(R.id.time_img);
                holder.codeText = convertView.findViewById(R.id.tv);

                convertView.setTag(holder);
            } else {
                holder = (ZombieViewHolder) convertView.getTag();
            }
            // A new listener is set on every getView because row views are reused, so the position
            // captured here always matches the row now on screen.
            holder.timeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the dialog opens because clearZombies reads the field itself
                    // and takes no argument.
                    selectedPosition = position;
                    ConfirmDialog3.Builder build = new ConfirmDialog3.Builder(mContext);
                    build.setOkListener(new ConfirmDialog3.OkListener() {
                        @Override
                        public void ok() {
                            clearZombies();
                        }
                    });
                    build.setCancelListener(new ConfirmDialog3.CancelListener() {
                        @Override
                        public void cancel() {
                        }
                    });
                    build.setMessage("确定进行快速清理?").show();
                }
            });
            // The row text comes from the option's code name; its param1 is only read when the
            // clear request is built.
            GetZombieDictBean zombieDictBean = zombieDicts.get(position);
            holder.codeText.setText(zombieDictBean.getCodeName());

            return convertView;
        }

        class ZombieViewHolder {
            RelativeLayout container;
            TextView timeImage;
            TextView codeText;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Results are posted asynchronously and appended to zombieDicts in onSuccess; until then the
     * loading indicator stays up.
     */
    private void loadZombieDict() {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper!=null){
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The API method name goes through RSAUtil.httprsa with Url.RSA_KRY before being sent as
        // the method field, and that processed value is what the signature covers.
        String method = RSAUtil.httprsa("GetZombieDict", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        // Session fields are packed as JSON and then passed through EncryptUtil before becoming
        // the param field.
        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", param);
        // The same reqtime string is both sent and fed into the signature, so the two must come
        // from this one value.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // request signature over method, param, time and API key
        String singce = null;
        try {
            singce = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", singce);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // A missing or unparseable response gives a null model and falls through to the
                // error branch.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // On success the data field holds an encrypted string that decrypts to a JSON
                    // array of option objects.
                    String data = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    JsonArray array = GsonUtil.fromJsonToObject(data, JsonArray.class);
                    List<GetZombieDictBean> getZombieDicts = GsonUtil.JSONArrayToList(array, GetZombieDictBean.class);
                    zombieDicts.addAll(getZombieDicts);
                    adapter.notifyDataSetChanged();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // With the network down a generic network toast wins; otherwise the server
                    // message is shown only if it is not empty, and nothing is shown if it is.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Must only run after a row tap has set selectedPosition, because the get call on zombieDicts
     * below indexes with it directly.
     */
    private void clearZombies() {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper!=null){
            loadingHelper.show();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("ExecZombieClear", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        // Besides the session fields, the clear request carries the group id from the Intent.
        map.put("gid", groupId);
        // The chosen option's param1 tells the server which cleanup to run.
        map.put("param1", zombieDicts.get(selectedPosition).getParam1());
        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // request signature over method, param, time and API key
        String singce = null;
        try {
            singce = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", singce);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    showToast("清除成功");
                    // Asks for fresh member data for this group so later screens see the list
                    // after the cleanup.
                    SealUserInfoManager.getInstance().getNewGroupMember(groupId);
                    // Closes every activity registered with ActivityController, this one included,
                    // rather than just this screen.
                    ActivityController.finishAll();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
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

}
