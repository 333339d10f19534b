package com.taltafen.qredpacket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.AdminSearchGroupApprovalBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Requests to join my groups (sent with AddGroupApproval), for owners and managers: backend
 * AdminSearchGroupApproval. Tapping a pending one agrees or refuses (HandleGroupApproval,
 * applyStatus "1" agreed / "2" refused) and reloads the list.
 */
public class GroupInvitedActivity extends KTBaseActivity {

    private ListView listView;
    private final List<AdminSearchGroupApprovalBean> requests = new ArrayList<>();
    private RequestAdapter adapter;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invited);
    }

    @Override
    public void initView() {
        setTitle("入群申请", R.mipmap.back_img);
        setNewActionBar();
        listView = (ListView) findViewById(R.id.group_invited_list_view);
        adapter = new RequestAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdminSearchGroupApprovalBean bean = requests.get(position);
                if ("0".equals(bean.getApplyStatus())) {
                    showHandleDialog(bean);
                }
            }
        });
    }

    @Override
    public void initData() {
        loadRequests();
    }

    private void loadRequests() {
        postApi("AdminSearchGroupApproval", new HashMap<String, Object>(), new ApiCallback() {
            @Override
            public void onData(String data) {
                requests.clear();
                JsonArray array = (JsonArray) GsonUtil.fromJsonToObject(data, JsonArray.class);
                if (array != null) {
                    List<AdminSearchGroupApprovalBean> list = GsonUtil.JSONArrayToList(array, AdminSearchGroupApprovalBean.class);
                    requests.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showHandleDialog(final AdminSearchGroupApprovalBean bean) {
        new AlertDialog.Builder(mContext)
                .setMessage(bean.getU_name() + " 申请加入 " + bean.getG_name())
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleRequest(bean, "1");
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleRequest(bean, "2");
                    }
                })
                .show();
    }

    private void handleRequest(AdminSearchGroupApprovalBean bean, String applyStatus) {
        Map<String, Object> values = new HashMap<>();
        values.put("id", bean.getId());
        values.put("gid", bean.getGid());
        values.put("applyStatus", applyStatus);
        postApi("HandleGroupApproval", values, new ApiCallback() {
            @Override
            public void onData(String data) {
                showToast("处理成功");
                loadRequests();
            }
        });
    }

    private class RequestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public Object getItem(int position) {
            return requests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_request, parent, false);
            }
            AdminSearchGroupApprovalBean bean = requests.get(position);
            ImageView photo = (ImageView) convertView.findViewById(R.id.request_photo_img);
            if (!StringUtils2.isEmpty(bean.getU_headimgurl())) {
                ShowImageUtils.showImageViewNormal(mContext, photo, bean.getU_headimgurl());
            }
            ((TextView) convertView.findViewById(R.id.request_name_tv)).setText(bean.getU_name());
            String reason = StringUtils2.isEmpty(bean.getReason()) ? "" : "：" + bean.getReason();
            ((TextView) convertView.findViewById(R.id.request_desc_tv)).setText("申请加入 " + bean.getG_name() + reason);
            ((TextView) convertView.findViewById(R.id.request_status_tv)).setText(GroupRecommendActivity.statusText(bean.getApplyStatus()));
            return convertView;
        }
    }

    private interface ApiCallback {
        void onData(String data);
    }

    /**
     * Posts one backend method the way every screen does (RSA method name, encrypted param with
     * device/u_id/token, reqtime, MD5 sign). Status "1" hands the decrypted data to the callback,
     * "99" sends the user to log in again, anything else shows the server's message.
     */
    private void postApi(String methodName, Map<String, Object> values, final ApiCallback callback) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa(methodName, Url.RSA_KRY);
        params.addBodyParameter("method", method);
        values.put("device", "2");
        values.put("u_id", UserCahe.getInstance().getUser().getU_id());
        values.put("token", UserCahe.getInstance().getUser().getToken());
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(values));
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
                ServiceModel model = (ServiceModel) GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (model != null && "1".equals(model.getStatus())) {
                    Object data = model.getData();
                    callback.onData(data == null ? "" : EncryptUtil.httpdecrypt((String) data));
                } else if (model != null && "99".equals(model.getStatus())) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    showToast("网络异常");
                } else if (model != null && !StringUtils2.isEmpty(model.getMsg())) {
                    showToast(model.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                showToast("网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingHelper.reset();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
