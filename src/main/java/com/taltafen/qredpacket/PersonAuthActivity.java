/*
 * Runs the real-name verification screen: it either shows an existing verification read-only or
 * collects a name, an ID number and a verification code and submits them. All three requests go to
 * WebApiByCloud.ashx in one shared envelope: a method name passed through RSAUtil.httprsa, JSON
 * parameters encrypted by EncryptUtil, a millisecond request time, and an MD5 sign over those
 * three plus Url.API_KEY. The send-code button calls checkRealName, whose success asks
 * AuthCodePresenter for a code; showCodeResult is the VerifyCodeView callback that updates that
 * button. The submit button calls submitRealName, which on success broadcasts update_info and
 * finishes. requestUserInfo runs at the end of initView to fill phone_tv.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.broadcast.BroadcastManager;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.VerifyCodeContract;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.AuthCodePresenter;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonAuthActivity extends KTBaseActivity implements VerifyCodeContract.VerifyCodeView {

    @BindView(R.id.name_edit_text)
    EditText name_edit_text;
    @BindView(R.id.card_edit_text)
    EditText card_edit_text;
    @BindView(R.id.code_edit_text)
    EditText code_edit_text;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.ok_tv)
    TextView ok_tv;
    @BindView(R.id.name_delete_img)
    ImageView name_delete_img;
    @BindView(R.id.card_delete_img)
    ImageView card_delete_img;
    @BindView(R.id.phone_layout)
    RelativeLayout phone_layout;
    @BindView(R.id.code_layout)
    RelativeLayout code_layout;
    @BindView(R.id.phone_tv)
    TextView phone_tv;

    /**
     * Created with this activity as its VerifyCodeView and handed to the base class through
     * bindPresenter.
     */
    AuthCodePresenter authPresenter = new AuthCodePresenter(this);
    /**
     * Set from the GetUserInfo reply; its U_sj value is shown in phone_tv.
     */
    User userInfo;

    /**
     * Come from the IdCardNum and RealName extras; a non-empty ID switches the screen to read-only
     * mode.
     */
    String idCardNum;
    String realName;

    @Override
    protected BasePresenter bindPresenter() {
        return authPresenter;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        setTitle("实名认证", R.mipmap.back_img);
        setNewActionBar();

        idCardNum = getIntent().getStringExtra("IdCardNum");
        realName = getIntent().getStringExtra("RealName");

        // Read-only mode disables and prefills both fields, hides their clear icons, and removes
        // the submit button and the phone and code rows.
        if (!StringUtils2.isEmpty(idCardNum)) {
            name_delete_img.setVisibility(View.GONE);
            card_delete_img.setVisibility(View.GONE);
            name_edit_text.setFocusable(false);
            name_edit_text.setClickable(false);
            name_edit_text.setEnabled(false);
            name_edit_text.setText(realName);

            card_edit_text.setFocusable(false);
            card_edit_text.setClickable(false);
            card_edit_text.setEnabled(false);
            card_edit_text.setText(idCardNum);

            ok_tv.setVisibility(View.GONE);
            phone_layout.setVisibility(View.GONE);
            code_layout.setVisibility(View.GONE);
        }

        name_delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name_edit_text.setText("");
            }
        });
        card_delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card_edit_text.setText("");
            }
        });


        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkid = card_edit_text.getText().toString();
                String checkname = name_edit_text.getText().toString();
                String code = code_edit_text.getText().toString();

                // Fields are checked in the order name, ID, code, and only the first empty one is
                // reported.
                if (StringUtils.isEmpty(checkname)) {
                    showToast("请输入真实姓名");
                } else if (StringUtils.isEmpty(checkid)) {
                    showToast("请输入身份证号码");
                } else if (StringUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {

                    submitRealName(checkid, checkname, code);
                }
            }
        });


        // A code request needs the name and ID but not the code field; the server check in
        // checkRealName must pass before a code is requested.
        send_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkid = card_edit_text.getText().toString();
                String checkname = name_edit_text.getText().toString();

                if (StringUtils.isEmpty(checkname)) {
                    showToast("请输入真实姓名");
                } else if (StringUtils.isEmpty(checkid)) {
                    showToast("请输入身份证号码");
                } else {
                    checkRealName(checkid, checkname);
                }
            }
        });

        // Runs in both modes, so phone_tv is filled even when its row is hidden.
        requestUserInfo();
    }

    /**
     * Sends only device, u_id and token with method GetUserInfo, decrypts the data of a status "1"
     * reply into a UserLoginBean and shows the user's U_sj.
     */
    private void requestUserInfo() {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        //WebApiByCloud
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        // Every request sends device as the string "2" plus the u_id and token of UserCahe's
        // current user.
        Map jsonMap = new HashMap();
        jsonMap.put("device", "2");
        jsonMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        jsonMap.put("token", UserCahe.getInstance().getUser().getToken());

        String json = GsonUtil.mapToJson1(jsonMap);
        String jscontent = EncryptUtil.httpencrypt(json);

        params.addBodyParameter("param", jscontent);
        // reqtime is the current epoch time in milliseconds as a decimal string; it is part of the
        // signed text, so the body must carry the same value.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The sign covers method, param and reqtime joined with Url.API_KEY in that order; if
            // MD5 is unavailable, sign stays null and is still added.
            sign = Md5.getMD532(method + jscontent + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            private void handleResponse(String response) {
                // The loader is reset before parsing, so it closes whatever the status is.
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                // Status "1" is success with encrypted data, and "99" shows a toast and calls
                // GoLogin. Any other status shows the network toast when offline, the server's
                // message when it is non-empty, and nothing otherwise.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // getData holds an encrypted string that EncryptUtil.httpdecrypt turns back
                    // into JSON for Gson.
                    String httpdecrypt = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    Gson gson = new Gson();
                    UserLoginBean userLoginBean = gson.fromJson(httpdecrypt, UserLoginBean.class);
                    userInfo = userLoginBean.getM_UserInfo();
                    phone_tv.setText(userInfo.getU_sj());
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Transport failures reset the loader and show the network toast without reading
                // any server status.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Has the server check the name and ID pair (RealIdAuthCheck) before any code is sent; status
     * "1" triggers authPresenter.requestAuthCode, and other statuses are handled as in
     * requestUserInfo.
     */
    private void checkRealName(String cardId, String cardName) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        //WebApiByCloud
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("RealIdAuthCheck", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map jsonMap = new HashMap();
        jsonMap.put("device", "2");
        jsonMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        jsonMap.put("token", UserCahe.getInstance().getUser().getToken());


        // Name and ID travel as a nested m_UserInfo object under the keys IdCardNum and realName
        // inside the encrypted param.
        Map m_UserInfo = new HashMap();
        m_UserInfo.put("IdCardNum", cardId);
        m_UserInfo.put("realName", cardName);

        jsonMap.put("m_UserInfo", m_UserInfo);


        String json = GsonUtil.mapToJson1(jsonMap);
        String jscontent = EncryptUtil.httpencrypt(json);

        params.addBodyParameter("param", jscontent);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + jscontent + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            private void handleResponse(String response) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    authPresenter.requestAuthCode();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Submits the name, the ID and the typed code with method RealIdAuth; success shows a toast,
     * broadcasts update_info, sets the result and finishes.
     */
    private void submitRealName(String cardId, String cardName, String code) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        //WebApiByCloud
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("RealIdAuth", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map jsonMap = new HashMap();
        jsonMap.put("device", "2");
        jsonMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        jsonMap.put("token", UserCahe.getInstance().getUser().getToken());


        Map m_UserInfo = new HashMap();
        m_UserInfo.put("IdCardNum", cardId);
        m_UserInfo.put("realName", cardName);

        jsonMap.put("m_UserInfo", m_UserInfo);

        // The code goes at the top level as keyword, beside m_UserInfo rather than inside it.
        jsonMap.put("keyword", code);


        String json = GsonUtil.mapToJson1(jsonMap);
        String jscontent = EncryptUtil.httpencrypt(json);

        params.addBodyParameter("param", jscontent);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + jscontent + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            private void handleResponse(String response) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    showToast("实名认证成功");
                    // Sent before finish so receivers registered for update_info can refresh.
                    BroadcastManager.getInstance(mContext).sendBroadcast("update_info");
                    // Result 1212 tells the screen that started this one to reload the profile.
                    setResult(1212);
                    finish();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ButterKnife-bound fields above refer to views in this layout.
        setContentView(R.layout.activity_person_auth);


    }

    /**
     * VerifyCodeView callback: isEnable sets whether the send button can be tapped and picks
     * send_code or send_code_normal as its background. A non-empty countTime replaces the label,
     * while null or empty keeps the current text; for example, false with a countdown string shows
     * that string on the send_code_normal background.
     */
    @Override
    public void showCodeResult(boolean isEnable, String countTime) {
        send_code_tv.setClickable(isEnable);

        if (!StringUtils.isEmpty(countTime)) {
            send_code_tv.setText(countTime);
        }
        if (isEnable) {
            send_code_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code));
        } else {
            send_code_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code_normal));
        }
    }
}
