/*
 * Screen that sets a payment password after an SMS code check. initView shows the cached user's
 * phone number and wires three text watchers that restyle the save button. Clicks go through
 * onClick: the code button calls sendCode, which on success starts a 60-second SendCodeTimer, and
 * the save button validates the fields and calls resetPayPwd. Both requests build the same signed,
 * encrypted POST body and treat reply status "1", "99" and anything else the same way. codeTimer
 * is the only state shared across calls, and onDestroy cancels it.
 */
package com.taltafen.qredpacket;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.broadcast.BroadcastManager;

import com.taltafen.haihai.R;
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
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SetPayPwdActivity extends KTBaseActivity implements View.OnClickListener{
    @BindView(R.id.phone_tv)
    TextView phone_tv;
    @BindView(R.id.author_layout)
    RelativeLayout author_layout;
    @BindView(R.id.get_code_edit)
    TextView get_code_edit;

    @BindView(R.id.code_edit_tv)
    EditText code_edit_tv;
    @BindView(R.id.pwd_edit_tv)
    EditText pwd_edit_tv;
    @BindView(R.id.pwd_edit_tv1)
    EditText pwd_edit_tv1;
    @BindView(R.id.save_tv)
    TextView save_tv;

    /**
     * Stays null until a code request succeeds, and each success replaces it with a new timer.
     * onDestroy cancels the latest one so its ticks stop updating views after the screen is gone.
     */
    SendCodeTimer codeTimer;  //发送验证码定时器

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
    public void initView() {
        setTitle("设置支付密码", R.mipmap.back_img);
        setNewActionBar();

        // onClick reads the phone number back from phone_tv, so the empty-phone check on save
        // depends on what this line shows.
        phone_tv.setText(UserCahe.getInstance().getUser().getU_sj());

        // All three watchers apply one rule: login_bg only when this field and the other two are
        // all non-empty, otherwise login_bg_normal, with white text either way. Example: code
        // "1234", password "abc", confirmation empty gives login_bg_normal. The style is only a
        // hint: save_tv stays clickable, and onClick does the real checks.
        code_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString())) {
                    if (!StringUtils.isEmpty(pwd_edit_tv.getText().toString()) && !StringUtils.isEmpty(pwd_edit_tv1.getText().toString())) {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                } else {
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
        // Same rule as the code watcher, with the password field as the one being edited.
        pwd_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString())) {
                    if (!StringUtils.isEmpty(code_edit_tv.getText().toString()) && !StringUtils.isEmpty(pwd_edit_tv1.getText().toString())) {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                } else {
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
        // Same rule again, with the confirmation field as the one being edited.
        pwd_edit_tv1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString())) {
                    if (!StringUtils.isEmpty(code_edit_tv.getText().toString()) && !StringUtils.isEmpty(pwd_edit_tv.getText().toString())) {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                } else {
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });






        // Both views share this activity's onClick, which picks the action by view id.
        author_layout.setOnClickListener(this);
        save_tv.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
    }


    @Override
    public void onClick(View view) {

        // All four values are read on every click, including the code button, which uses none of
        // them.
        String phone = phone_tv.getText().toString();
        String code = code_edit_tv.getText().toString();
        String pwd = pwd_edit_tv.getText().toString();
        String pwdAgain = pwd_edit_tv1.getText().toString();

        switch (view.getId()){
            case R.id.author_layout :
                // The request is asynchronous, so the button is disabled right away to block
                // duplicate requests. It is enabled again only by the failure, error and cancel
                // paths in sendCode, or when SendCodeTimer finishes.
                sendCode();
                author_layout.setClickable(false);
                break;

            case R.id.save_tv :

                // The checks run in order and only the first failure is shown. The two passwords
                // are compared exactly, so "123456" and "123456 " count as a mismatch, and a
                // filled password with an empty confirmation fails at the mismatch check.
                if(StringUtils.isEmpty(phone)){
                    Toast.makeText(mContext,"请输入手机号码",Toast.LENGTH_SHORT).show();
                }else if(StringUtils.isEmpty(code)){
                    Toast.makeText(mContext,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else if(StringUtils.isEmpty(pwd)){
                    Toast.makeText(mContext,"请输入支付密码",Toast.LENGTH_SHORT).show();
                }else if(!pwd.equals(pwdAgain)){
                    Toast.makeText(mContext,"两次输入支付密码不一致",Toast.LENGTH_SHORT).show();
                }else{
                    // The phone number is not sent. The request identifies the user by the cached
                    // u_id and token.
                    resetPayPwd(code,pwd);
                }

                break;

            default :
                break;
        }
    }


    /**
     * Posts the code and the password digest under method "ForgetPwdPay", using the same envelope
     * as sendCode. The envelope has four parts: the method name passed through RSAUtil.httprsa
     * with Url.RSA_KRY, the parameter map as JSON passed through EncryptUtil.httpencrypt, the
     * request time, and an MD5 signature.
     */
    private void resetPayPwd(String code,String pwd){


        // Declared final because the response callbacks reset it.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams params;
        params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String mthod = RSAUtil.httprsa("ForgetPwdPay", Url.RSA_KRY);
        params.addBodyParameter("method", mthod);

        Map<String,Object> parammap = new HashMap<>();

        parammap.put("device","2");

        parammap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        parammap.put("token", UserCahe.getInstance().getUser().getToken());
        parammap.put("keyword",code);
        try {
            // The password goes out as a Md5.getMD516 digest, not as typed. If MD5 is unavailable
            // the exception is only printed, and "pwd" is left out of the map.
            parammap.put("pwd",Md5.getMD516(pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String parm = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(parammap));

        params.addBodyParameter("param",parm);

        // Current epoch milliseconds as a decimal string. The same string is both sent and signed.
        String repTime = System.currentTimeMillis() + "";

        params.addBodyParameter("reqtime",repTime);

        String sign_str = null;
        // The signature covers the three body values above plus Url.API_KEY, joined in this order.
        // With method "M", param "P" and reqtime "1000", the source is "MP1000" followed by the
        // key. Changing any of those values after this line breaks the match.
        String sign_source = mthod + parm + repTime + Url.API_KEY;
        try {
            // If hashing throws, sign_str stays null and is still added as the "sign" parameter.
            sign_str = Md5.getMD532(sign_source);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign_str);


        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            // Not a callback override: onSuccess forwards the raw body here. Status "1" closes the
            // screen with a success result, and status "99" sends the user to login. Any other
            // reply shows a message and leaves the screen open so the user can retry.
            public void handleResult(String result) {
                loadingHelper.reset();

                ServiceModel sm = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (sm != null && sm.getStatus().equals("1")) {

                    showToast("支付密码设置成功");
                    // Result code 3333 lets the launching screen tell that a password was set. The
                    // "update_info" broadcast lets other listeners refresh.
                    setResult(3333);
                    BroadcastManager.getInstance(mContext).sendBroadcast("update_info");
                    finish();

                }else if(sm != null && sm.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                    return;

                } else {
                    // When no network is available, a generic toast is shown. Otherwise the
                    // server's msg is shown, and nothing is shown if it is null or empty.
                    if(!NetUtils.isNet(mContext)){
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }else {
                        if(sm != null && sm.getMsg()!=null && !sm.getMsg().equals("")){
                            Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The loading indicator is hidden on transport failure as well as on a reply.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // Uses the application context from x.app() rather than mContext.
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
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
     * Asks the server to send a verification code, using the same envelope as resetPayPwd but with
     * method "SendCodeByUid". The parameters carry a nested m_VCode map in place of a code and
     * password, and no phone number is sent.
     */
    private void sendCode(){


        LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();



        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams params;
        params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String mthod = RSAUtil.httprsa("SendCodeByUid", Url.RSA_KRY);
        params.addBodyParameter("method", mthod);

        Map<String,Object> parammap = new HashMap<>();

        parammap.put("device","2");

        parammap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        parammap.put("token", UserCahe.getInstance().getUser().getToken());
        Map<String,Object> map = new HashMap<>();
        map.put("p_type","6");
        // The nested map becomes a nested JSON object inside the encrypted param.
        parammap.put("m_VCode",map);

        String parm = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(parammap));

        params.addBodyParameter("param",parm);

        String repTime = System.currentTimeMillis() + "";

        params.addBodyParameter("reqtime",repTime);

        String sign_str = null;
        String sign_source = mthod + parm + repTime + Url.API_KEY;
        try {
            sign_str = Md5.getMD532(sign_source);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign_str);


        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            public void handleResult(String result) {
                loadingHelper.reset();

                ServiceModel sm = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (sm != null && sm.getStatus().equals("1")) {

                    Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    // 60000 ms in total with a tick every 1000 ms. The label starts near "60秒" and
                    // drops about one per second until onFinish restores the button.
                    codeTimer = new SetPayPwdActivity.SendCodeTimer(60000,1000);
                    codeTimer.start();

                }else if(sm != null && sm.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                    return;

                } else {
                    if(!NetUtils.isNet(mContext)){
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }else {
                        if(sm != null && sm.getMsg()!=null && !sm.getMsg().equals("")){
                            Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Any reply other than "1" or "99" re-enables the code button so the user can
                    // ask again. The "99" path returns first and leaves it disabled while heading
                    // to login.
                    author_layout.setClickable(true);                   //恢复点击点击

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                // A transport error also re-enables the button, otherwise it would stay locked
                // with no timer running.
                author_layout.setClickable(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();

                // Cancellation re-enables the button for the same reason as the error path.
                author_layout.setClickable(true);                   //恢复点击点击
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
     * An inner class, so its callbacks can reach this activity's views directly. On success the
     * code button stays disabled for the whole countdown.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval){
            super(millisInFuture,countDownInterval);
        }



        @Override
        public void onFinish() {

            // Restores the retry label, the active background and clickability when the countdown
            // ends.
            get_code_edit.setText("点击重新获取验证");
            author_layout.setBackground(getResources().getDrawable(R.drawable.send_code));
            author_layout.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Disabled again on every tick, so a click cannot slip through during the countdown.
            author_layout.setClickable(false);

            author_layout.setBackground(getResources().getDrawable(R.drawable.send_code_normal));
            // Integer division truncates, so 59998 ms shows as "59秒".
            get_code_edit.setText(millisUntilFinished/1000 + "秒");
        }
    }


    @Override
    public void onDestroy(){

        super.onDestroy();

        if(codeTimer!=null){
            // Without this, a running countdown would keep calling onTick and onFinish on this
            // screen's views after it is destroyed.
            codeTimer.cancel();//关闭发送验证码的定时器
        }

    }
}
