/*
 * Collects an SMS verification code and uses it to add a bank card. initView reads bankNo,
 * bankName and phone from the launching Intent, briefly shows a notice dialog, and enables the
 * submit button only while the code field has text. Tapping send_code_tv first asks for
 * confirmation; sendVerifyCode then posts the request, and on status "1" it starts a 60-second
 * SendCodeTimer that keeps the button locked. Tapping upload_tv calls addBankCard with the typed
 * code, which on success returns result 7878 to the caller and finishes. Both requests build the
 * same signed, encrypted envelope, and onDestroy cancels any running timer.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.AqDialog;
import com.taltafen.qredpacket.view.ConfirmDialog2;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PicCodeActivity extends KTBaseActivity {

    @BindView(R.id.phone_tv)
    TextView phone_tv;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.code_edit_text)
    EditText code_edit_text;
    @BindView(R.id.upload_tv)
    TextView upload_tv;
    /**
     * Filled in initView from the Intent extras "bankNo", "bankName" and "phone", and passed
     * unchanged into both requests; each is null if the caller did not supply it.
     */
    String bankNo;
    String bankName;
    String phone;
    /**
     * Created only after a successful send. It is held so onDestroy can cancel it; otherwise its
     * ticks would keep changing send_code_tv after the screen is gone.
     */
    SendCodeTimer countDownTimer;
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
        setTitle("安全验证", R.mipmap.back_img);
        setNewActionBar();
        // Submit starts disabled. Only the TextWatcher below turns it on, once a code has been
        // typed.
        upload_tv.setClickable(false);
        bankNo = getIntent().getStringExtra("bankNo");
        bankName = getIntent().getStringExtra("bankName");
        phone = getIntent().getStringExtra("phone");
        phone_tv.setText(phone);

        // The notice dialog appears on entry and is dismissed automatically after 2000 ms by a
        // main-thread Handler, so the user does not have to close it.
        final AqDialog dialog = new AqDialog.AqDialogBuilder(mContext).create();
        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 2000);

        code_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s is the field's own text, so both checks see the same content: any non-empty
                // code enables submit and an empty field disables it. The text colour stays white
                // in every state; only the background drawable and clickability change.
                if (!StringUtils.isEmpty(s.toString())) {//有值
                    if (!StringUtils.isEmpty(code_edit_text.getText().toString())) {//验证码有值
                        upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code));
                        upload_tv.setTextColor(Color.parseColor("#FFFFFF"));
                        upload_tv.setClickable(true);
                    } else {//验证码无值
                        upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code_normal));
                        upload_tv.setTextColor(Color.parseColor("#FFFFFF"));
                        upload_tv.setClickable(false);
                    }
                } else {//无值
                    upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_code_normal));
                    upload_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    upload_tv.setClickable(false);
                }
            }
        });
    }

    @OnClick({R.id.upload_tv, R.id.send_code_tv})
    public void click(View view) {
        int id = view.getId();
        Intent intent = new Intent();
        // The code is read on every click but only upload_tv passes it on; while the field is
        // empty, upload_tv is made unclickable by the TextWatcher.
        String code = code_edit_text.getText().toString();
        switch (id) {
            case R.id.upload_tv://添加银行卡
                addBankCard(bankNo, bankName, phone, code);
                break;
            case R.id.send_code_tv://发送验证码
                ConfirmDialog2.ConfirmDialogBuilder builder = new ConfirmDialog2.ConfirmDialogBuilder(mContext);
                builder.setListener(new ConfirmListener() {
                    @Override
                    public void onResult(int result) {
                        // Result 0 means confirmed: the SMS is requested and send_code_tv is
                        // locked so a second tap cannot send again while the request is in flight.
                        // Any other result calls finishActivity(7878).
                        if (result == 0) {
                            sendVerifyCode();
                            send_code_tv.setClickable(false);
                        } else {
                            finishActivity(7878);
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates activity_pic_code after the base onCreate; the views are configured in
        // initView.
        setContentView(R.layout.activity_pic_code);
    }

    @Override
    public void initData() {

    }

    //发送短信验证码
    private void sendVerifyCode() {
        // The loading indicator is reset in onError, onCancelled and handleResponse, so a reply, a
        // failure and a cancellation all hide it.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (null != loadingHelper) {
            loadingHelper.show();
        }
        // All server calls go to this one endpoint. The operation is chosen by the "method" field,
        // which holds the name "SendCode" passed through RSAUtil.httprsa with Url.RSA_KRY.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

        final String name = "SendCode";
        String httprsa = RSAUtil.httprsa(name, Url.RSA_KRY);
        params.addBodyParameter("method", httprsa);

        // The JSON payload carries device "2", the cached user's u_id and token, and a nested
        // m_VCode object with p_type "6" and the target phone. It is serialized by GsonUtil and
        // encrypted by EncryptUtil before being sent as "param".
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        Map<String, String> m_VCode = new HashMap<>();
        m_VCode.put("p_type", "6");
        m_VCode.put("phone", phone);
        map.put("m_VCode", m_VCode);

        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", param);

        // The request time is in milliseconds as a decimal string. It is sent as "reqtime" and
        // also signed below, so the same string must be used for both.
        String stringTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", stringTime);

        // The signature is Md5.getMD532 of httprsa + param + reqtime + Url.API_KEY, concatenated
        // in that order. If the algorithm is unavailable, sign stays null and is still added as a
        // parameter.
        String sign = null;
        try {
            sign = Md5.getMD532(httprsa + param + stringTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure unlocks send_code_tv, which was locked on confirm, so the user
                // can try again.
                loadingHelper.reset();
                send_code_tv.setClickable(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                loadingHelper.reset();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                send_code_tv.setClickable(true);
            }

            @Override
            public void onFinished() {
            }

            // Status "1" means the SMS was sent and starts the countdown. Status "99" means the
            // login expired, so the user is sent to log in. Any other reply shows either a network
            // warning or the server's non-empty message, then unlocks the button.
            public void handleResponse(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    // This gives 60 * 1000 = 60000 ms in total with a tick every 1000 ms, so the
                    // label counts down in whole seconds.
                    countDownTimer = new SendCodeTimer(60 * 1000, 1000);
                    countDownTimer.start();
                } else if (null != serviceModel && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (null != serviceModel && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    send_code_tv.setClickable(true);
                }
            }
        });
    }

    // 倒计时
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 倒计时完成
        @Override
        public void onFinish() {
            // Restores the clickable look with the retry text and green colour once the 60 seconds
            // have elapsed.
            send_code_tv.setText("重新获取验证");
            send_code_tv.setBackground(getResources().getDrawable(R.drawable.send_pic_code));
            send_code_tv.setTextColor(Color.parseColor("#4CCDA1"));
            send_code_tv.setClickable(true);
        }

        // 每隔countDownInterval毫秒后执行的方法
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick re-applies the locked state, so the button stays disabled even if
            // addBankCard's error paths re-enabled it mid-countdown. The label is the remaining
            // milliseconds divided by 1000 using integer division; for example, 42500 ms shows
            // "42秒".
            send_code_tv.setClickable(false);
            send_code_tv.setBackground(getResources().getDrawable(R.drawable.send_pic_code_normal));
            send_code_tv.setText((millisUntilFinished / 1000) + "秒");
            send_code_tv.setTextColor(Color.parseColor("#DCDCDC"));
        }
    }

    @Override
    public String getVersionName() {
        // Returns the app's versionName, or "" when the package manager or package info cannot be
        // read; any exception is printed and swallowed. addBankCard sends this value as "version".
        PackageManager manager = null;
        try {
            manager = mContext.getPackageManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String version = "";
        try {
            if (null != manager) {
                PackageInfo packageInfo;
                packageInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
                version = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    //添加银行卡
    private void addBankCard(String bankNo, String bankName, String phone, String keyword) {

        // Uses the same envelope as sendVerifyCode, but with the method name "AddBankCard".
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (null != loadingHelper) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

        final String name = "AddBankCard";
        String httprsa = RSAUtil.httprsa(name, Url.RSA_KRY);
        params.addBodyParameter("method", httprsa);

        // The SMS code travels as "keyword" at the top level, next to phone and version. The card
        // number and bank name are nested under m_BankCard.
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("phone", phone);
        map.put("keyword", keyword);
        map.put("version",getVersionName());
        Map<String, String> m_BankCard = new HashMap<>();
        m_BankCard.put("bankNo", bankNo);
        m_BankCard.put("bankName", bankName);
        map.put("m_BankCard", m_BankCard);

        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", param);

        String stringTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", stringTime);

        String sign = null;
        try {
            sign = Md5.getMD532(httprsa + param + stringTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                // The error and cancel paths re-enable send_code_tv, not upload_tv; upload_tv's
                // clickability is left to the TextWatcher.
                send_code_tv.setClickable(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                loadingHelper.reset();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                send_code_tv.setClickable(true);
            }

            @Override
            public void onFinished() {
            }

            public void handleResponse(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // On status "1", the caller receives result code 7878 and this screen closes.
                // Status "99" and other failures are handled the same way as in sendVerifyCode.
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    showToast("添加成功");
                    setResult(7878);
                    finish();
                } else if (null != serviceModel && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (null != serviceModel && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    send_code_tv.setClickable(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise reach views
        // after the activity is destroyed. Nulling the field lets a repeated onDestroy skip this
        // block.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The listener given to ConfirmDialog2's builder. click treats result 0 as confirmation and
     * any other value as refusal.
     */
    public interface ConfirmListener {
        void onResult(int result);
    }
}
