package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetRechargeModeBean;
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
 * Lists the recharge methods (backend GetRechargeMode) and opens CZActivity with the chosen one
 * as "bean". A recharge result (7878 / 7880) from there is passed back to the wallet screen.
 */
public class CZWayActivity extends KTBaseActivity {

    private ListView listView;
    private final List<GetRechargeModeBean> modes = new ArrayList<>();
    private ModeAdapter adapter;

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
        setContentView(R.layout.activity_cz_way);
    }

    @Override
    public void initView() {
        setTitle("选择充值方式", R.mipmap.back_img);
        setNewActionBar();
        listView = (ListView) findViewById(R.id.cz_way_list_view);
        adapter = new ModeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CZActivity.class);
                intent.putExtra("bean", modes.get(position));
                startActivityForResult(intent, 7879);
            }
        });
    }

    @Override
    public void initData() {
        postApi("GetRechargeMode", new HashMap<String, Object>(), new ApiCallback() {
            @Override
            public void onData(String data) {
                modes.clear();
                JsonArray array = (JsonArray) GsonUtil.fromJsonToObject(data, JsonArray.class);
                if (array != null) {
                    List<GetRechargeModeBean> list = GsonUtil.JSONArrayToList(array, GetRechargeModeBean.class);
                    modes.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7878 || resultCode == 7880) {
            setResult(resultCode);
            finish();
        }
    }

    private class ModeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modes.size();
        }

        @Override
        public Object getItem(int position) {
            return modes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cz_way, parent, false);
            }
            GetRechargeModeBean mode = modes.get(position);
            ((TextView) convertView.findViewById(R.id.cz_way_name_tv)).setText(mode.getCodeName());
            ((TextView) convertView.findViewById(R.id.cz_way_desc_tv)).setText(mode.getDescribe());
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
