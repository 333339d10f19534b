/*
 * Lets the user edit a signature text and save it to the server. initView fills the edit box from
 * the "Signature" intent extra. The bound click handler closes the screen, clears the box, or
 * sends the box's text through updateSignature. updateSignature builds a signed, encrypted POST,
 * shows a loading dialog while it waits, and uses the parsed ServiceModel status to decide whether
 * to return a result, send the user to login, or show a message.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 修改个性签名
 *
 */

public class UpdateSignActivity extends KTBaseActivity {

    @BindView(R.id.sign_name_edit)
    EditText sign_name_edit;
    @BindView(R.id.clear_img)
    ImageView clear_img;
    String signature;

    /**
     * Receives clicks from the three views wired in the generated binding class; any other id
     * falls through and does nothing.
     */
    @OnClick({R.id.left_tv, R.id.clear_img, R.id.right_tv})
    public void click(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.left_tv:
                finish();
                break;
            case R.id.right_tv:
                // The text is sent exactly as typed, so an empty box is submitted too.
                updateSignature(sign_name_edit.getText().toString());
                break;
            case R.id.clear_img:
                sign_name_edit.setText("");
                break;
            default:
                break;
        }
    }


    private void updateSignature(String sign) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is converted by RSAUtil.httprsa with the configured key, and this same
        // converted string is both sent and hashed into the sign below.
        String method = RSAUtil.httprsa("EditUserSignature", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("device", "2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        Map<String, Object> UserInfo = new HashMap<>();
        UserInfo.put("Signature", sign);
        // The signature sits in its own nested map, so the JSON has the keys device, u_id, token
        // and m_UserInfo, and m_UserInfo holds an object with the single key Signature.
        paramsMap.put("m_UserInfo", UserInfo);

        // The whole map is turned into JSON and then encrypted, so the server receives only this
        // encrypted string as param.
        String paramsString = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(paramsMap));
        params.addBodyParameter("param", paramsString);
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign_str = null;
        try {
            // The sign is an MD5 of method, the encrypted param, reqtime and the API key joined in
            // that order; any body value changed after this line would no longer match it.
            sign_str = Md5.getMD532(method + paramsString + reqTime
                    + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is not available, sign_str stays null and is still added as the sign
            // parameter.
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign_str);
        // The xUtils post runs asynchronously, so the loading dialog stays up until onError or
        // handleResponse resets it.
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable e, boolean flag) {
                loadingHelper.reset();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            private void handleResponse(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                // Status "1" means success: the caller receives result code 111 and this screen
                // closes. Status "99" means the login has expired and leads to GoLogin.
                if (model != null && model.getStatus().equals("1")) {
                    showToast("修改成功");
                    setResult(111);
                    finish();
                } else if (model != null && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Any other status, or a response that cannot be parsed, shows a network toast
                    // when offline; otherwise it shows the server's msg only if that msg is
                    // non-empty, and shows nothing if it is empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null
                                && !model.getMsg().equals("")) {
                            Toast.makeText(mContext,
                                    model.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

        });
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);
        signature = getIntent().getStringExtra("Signature");
        // The box is filled only when the extra is present and non-empty; otherwise it stays
        // empty.
        if (!StringUtils2.isEmpty(signature)) {
            sign_name_edit.setText(signature);
        }
    }

    @Override
    public void initData() {

    }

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
        // The layout is set here, right after super.onCreate.
        setContentView(R.layout.activity_update_sign);
    }
}
