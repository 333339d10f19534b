/*
 * Lets a logged-in user close their account by loading their phone number, requesting a
 * verification code and submitting that code with a log-off request. All three requests are built
 * the same way and posted with xUtils to WebApiByCloud.ashx: an RSA-encrypted method name, an
 * encrypted JSON body with the cached user's id and token, a millisecond timestamp, and an MD5
 * sign over those values plus the API key. Each response is parsed into a ServiceModel whose
 * status "1" means success and "99" sends the user back to login. A successful code request starts
 * a 60-second countdown on the send button. A successful log-off clears the saved login state and
 * logs out of RongIM.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.SealUserInfoManager;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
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
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.ConfirmDialog2;
import com.taltafen.qredpacket.view.LoadingHelper;

import io.rong.imkit.RongIM;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * The four view fields are assigned by ZXAccountActivity_ViewBinding and must be bound before any
 * click, watcher or network callback touches them.
 */
public class ZXAccountActivity extends KTBaseActivity {
    @BindView(R.id.phone_tv)
    TextView phone_tv;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.code_edit_text)
    EditText code_edit_text;
    @BindView(R.id.upload_tv)
    TextView upload_tv;
    /**
     * Null until loadUserInfo gets a status "1" response. It is then replaced by the decrypted
     * user whose phone number is shown.
     */
    User userInfo;
    @Override
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set here directly; getLayoutId below returns 0.
        setContentView(R.layout.activity_zxaccount);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @OnClick({R.id.upload_tv, R.id.send_code_tv})
    public void click(View view) {
        Intent intent = new Intent();
        int id = view.getId();
        // The code text is read on every click but only used by the upload_tv branch.
        String code = code_edit_text.getText().toString();
        switch (id) {
            case R.id.upload_tv:
                // The log-off request carries whatever text is in the field. The watcher in
                // initView leaves upload_tv clickable only while that text is non-empty.
                logOff(code);
                break;
            case R.id.send_code_tv:
                // The code is requested only after the confirm dialog reports state 0. The button
                // is then disabled to block repeat requests until a failure callback or the
                // countdown's onFinish makes it clickable again. Any other state calls
                // finishActivity(7878).
                new ConfirmDialog2.ConfirmDialogBuilder(mContext).setListener(new PicCodeActivity.ConfirmListener() {
                    @Override
                    public void onResult(int state) {
                        if (state == 0) {
                            sendCode();
                            send_code_tv.setClickable(false);
                        } else {
                            finishActivity(7878);
                        }
                    }
                }).show();
                break;

        }
    }
    /**
     * Asks the server to send a verification code for the cached user. It uses the shared request
     * format with an extra nested m_VCode object.
     */
    private void sendCode(){
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        // All three requests in this class post to this endpoint and are told apart only by the
        // encrypted method name.
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        // The encrypted method string, not the plain name, is both sent and fed into the sign, so
        // the two must stay the same value.
        String method = RSAUtil.httprsa("SendCodeByUid", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String,Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        // m_VCode is serialized as a nested JSON object, {"p_type":"8"}, inside the body.
        Map vCodeMap = new HashMap<>();
        vCodeMap.put("p_type","8");
        map.put("m_VCode",vCodeMap);
        String json = GsonUtil.mapToJson1(map);
        // The whole JSON body travels as the single "param" field, encrypted.
        String param = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param",param);
        // A millisecond timestamp as text, which is also part of the sign.
        String reqtime = ""+System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The sign is the MD5 of method, param, reqtime and API key concatenated in that
            // order. If MD5 is unavailable, sign stays null and the request is still sent.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            // Called only from onSuccess. It hides the loading view first so every status branch
            // below runs with it already reset.
            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel sm = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (sm != null && sm.getStatus().equals("1")) {
                    Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    // 60000 ms with 1000 ms ticks gives about 60 onTick calls. The timer is kept
                    // in a field so onDestroy can cancel it.
                    countDownTimer = new CodeCountDownTimer(60000,1000);
                    countDownTimer.start();
                } else if (sm != null && sm.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // For any other status, a network check comes first. If the network is up, the
                    // server's message is shown only when it is non-empty. Either way the button
                    // is re-enabled so the user can retry.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (sm != null && sm.getMsg() != null
                            && !sm.getMsg().equals("")) {
                        Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                    send_code_tv.setClickable(true);
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException ex) {
                // The application context is used for this toast. Only the button state is
                // restored here.
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
                send_code_tv.setClickable(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures hide the loading view, show a network error and let the user
                // request again.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                send_code_tv.setClickable(true);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }
        });
    }
    /**
     * Stays null until the first successful code request. It is cleared in onDestroy.
     */
    CodeCountDownTimer countDownTimer ;
    @Override
    public void onDestroy() {
       super.onDestroy();
        // Cancelling stops ticks from updating send_code_tv after the activity is destroyed.
        if(null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    /**
     * An inner, non-static class so the tick callbacks can reach send_code_tv and getResources().
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button unclickable and greyed on each tick. Integer division drops the
            // remainder, so 59400 ms remaining shows "59秒".
            send_code_tv.setClickable(false);
            send_code_tv.setBackground(getResources().getDrawable(R.drawable.send_pic_code_normal));
            send_code_tv.setText(millisUntilFinished / 1000 + "秒");
            send_code_tv.setTextColor(Color.parseColor("#DCDCDC"));
        }

        @Override
        public void onFinish() {
            // Restores the active text, background, color and clickability once the countdown
            // reaches zero.
            send_code_tv.setText("重新获取验证");
            send_code_tv.setBackground(getResources().getDrawable(R.drawable.send_pic_code));
            send_code_tv.setTextColor(Color.parseColor("#4CCDA1"));
            send_code_tv.setClickable(true);
        }

    }

    /**
     * Submits the typed code as "keyword" to close the account. The body otherwise matches the
     * GetUserInfo request.
     */
    private void logOff(String code){
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("UserLogOff", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String,Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        map.put("keyword",code);
        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param",param);
        String reqtime = ""+System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel sm = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (sm != null && sm.getStatus().equals("1")) {
                    showToast("账号注销成功");
                    // On success, the "config" preferences get exit=true, an empty loginToken and
                    // loginid, and getAllUserInfoState=0. commit writes them synchronously before
                    // the local user database is closed, RongIM logs out and the login screen
                    // opens.
                    SharedPreferences.Editor editor = mContext.getSharedPreferences(
                            "config", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("exit", true);
                    editor.putString("loginToken", "");
                    editor.putString("loginid", "");
                    editor.putInt("getAllUserInfoState", 0);
                    editor.commit();
                    SealUserInfoManager.getInstance().closeDB();
                    // 关闭融云
                    RongIM.getInstance().logout();
                    GoLogin();
                } else if (sm != null && sm.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Unlike sendCode, this branch changes no button state, so upload_tv stays as
                    // the watcher last set it.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (sm != null && sm.getMsg() != null
                            && !sm.getMsg().equals("")) {
                        Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException ex) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }
        });
    }
    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreate sets the layout itself.
        return 0;
    }

    @Override
    public void initData() {

    }

    /**
     * Fetches the cached user's profile so the phone number the code goes to can be shown.
     */
    private void loadUserInfo(){
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String,Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param",param);
        String reqtime = ""+System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel sm = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (sm != null && sm.getStatus().equals("1")) {
                    // The success payload in data is itself an encrypted string. It is decrypted,
                    // then parsed into a UserLoginBean whose m_UserInfo holds the user.
                    String decrypted = EncryptUtil
                            .httpdecrypt((String) sm.getData());
                    Gson gson = new Gson();
                    UserLoginBean ulb = gson.fromJson(decrypted,
                            UserLoginBean.class);
                    userInfo = ulb.getM_UserInfo();
                    // getU_sj supplies the text shown in phone_tv.
                    phone_tv.setText(userInfo.getU_sj());
                } else if (sm != null && sm.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (sm != null && sm.getMsg() != null
                            && !sm.getMsg().equals("")) {
                        Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException ex) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }
        });
    }
    @Override
    public void initView() {
        // Sets the title bar and starts the profile load as soon as the views are ready.
        setTitle("注销账号", R.mipmap.back_img);
        setNewActionBar();
        loadUserInfo();
        code_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // upload_tv is enabled with the send_code background only while the field has
                // text. Both empty cases apply the same disabled send_code_normal style and make
                // it unclickable.
                if (!StringUtils.isEmpty(editable.toString())) {
                    if (!StringUtils.isEmpty(code_edit_text.getText().toString())) {
                        upload_tv.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.send_code));
                        upload_tv.setTextColor(Color
                                .parseColor("#FFFFFF"));
                        upload_tv.setClickable(true);
                    } else {
                        upload_tv.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.send_code_normal));
                        upload_tv.setTextColor(Color
                                .parseColor("#FFFFFF"));
                        upload_tv.setClickable(false);
                    }
                } else {
                    upload_tv.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.send_code_normal));
                    upload_tv.setTextColor(Color
                            .parseColor("#FFFFFF"));
                    upload_tv.setClickable(false);
                }
            }
        });
    }

}
