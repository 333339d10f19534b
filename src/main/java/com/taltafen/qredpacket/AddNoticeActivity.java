package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltafen.haihai.R;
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
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Writes a new announcement for group "groupId" (backend GroupNoticeAdd). On success the screen
 * closes with result 1423, which makes the notice list reload.
 */
public class AddNoticeActivity extends KTBaseActivity {

    private EditText contentEdit;
    private String groupId;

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
        setContentView(R.layout.activity_add_notice);
    }

    @Override
    public void initView() {
        setTitle("发布公告", R.mipmap.back_img);
        setNewActionBar();
        groupId = getIntent().getStringExtra("groupId");
        contentEdit = (EditText) findViewById(R.id.notice_content_edit);
        findViewById(R.id.notice_submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void initData() {
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(content)) {
            showToast("请输入公告内容");
            return;
        }
        hideInputKeyboard();
        Map<String, Object> values = new HashMap<>();
        values.put("gid", groupId + "");
        values.put("content", content);
        postApi("GroupNoticeAdd", values, new ApiCallback() {
            @Override
            public void onData(String data) {
                showToast("发布成功");
                setResult(1423);
                finish();
            }
        });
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
