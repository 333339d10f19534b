/*
 * Lets the user change their payment password by entering the old one, a new one and its
 * confirmation, then posts both as hashes to the server. initView shows the cached phone number,
 * attaches three TextWatchers that restyle the save button, and registers the activity as its
 * click listener. onClick validates the inputs and calls updatePayPwd, whose callback closes the
 * screen on success or sends an expired login to GoLogin. The watchers change only the button's
 * background, so onClick's checks are what actually stop an incomplete submit.
 */
package com.taltafen.qredpacket;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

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
import org.xutils.x;

public class UpdatePayPwdActivity extends KTBaseActivity implements View.OnClickListener {
    /**
     * Shows the cached user's u_sj and is the first value onClick validates.
     */
    @BindView(R.id.phone_tv)
    TextView phone_tv;
    @BindView(R.id.pwd_edit_tv)
    EditText pwd_edit_tv;
    /**
     * As read in onClick, pwd_edit_tv1 holds the old password, pwd_edit_tv the new one and
     * pwd_edit_again_tv its confirmation.
     */
    @BindView(R.id.pwd_edit_tv1)
    EditText pwd_edit_tv1;
    @BindView(R.id.pwd_edit_again_tv)
    EditText pwd_edit_again_tv;
    @BindView(R.id.save_tv)
    TextView save_tv;

    @Override
    public void initView() {
        setTitle("修改支付密码", R.mipmap.back_img);
        setNewActionBar();

        phone_tv.setText(UserCahe.getInstance().getUser().getU_sj());
        // Each watcher applies the same rule from its own field's side: login_bg when the edited
        // field and both other fields are non-empty, login_bg_normal otherwise. For example,
        // typing into the confirmation while the old password is empty keeps the normal
        // background. Text stays white in every branch.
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
                    if (!StringUtils.isEmpty(pwd_edit_tv1.getText().toString()) && !StringUtils.isEmpty(pwd_edit_again_tv.getText().toString())) {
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
        // Same rule as above, with the old-password field as the one being edited.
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
                    if (!StringUtils.isEmpty(pwd_edit_tv.getText().toString()) && !StringUtils.isEmpty(pwd_edit_again_tv.getText().toString())) {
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
        // Same rule again, seen from the confirmation field.
        pwd_edit_again_tv.addTextChangedListener(new TextWatcher() {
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
        // Only save_tv is wired here; the generated binder attaches no click listeners for this
        // screen.
        save_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        // The layout is applied by setContentView in onCreate instead.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_pay_pwd);
    }

    @Override
    public void onClick(View view) {
        // All four values are read before the id check, each as the field's current text.
        String phone = phone_tv.getText().toString();
        String pwd = pwd_edit_tv.getText().toString();
        String oldPwd = pwd_edit_tv1.getText().toString();
        String pwdAgain = pwd_edit_again_tv.getText().toString();
        switch (view.getId()) {
            case R.id.save_tv:
                // Checks run in this order and stop at the first failure. The confirmation has no
                // emptiness check of its own: a new password "1234" with an empty confirmation
                // fails the equality test and shows the mismatch toast.
                if (StringUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(pwd)) {
                    Toast.makeText(mContext, "请输入新支付密码", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(oldPwd)) {
                    Toast.makeText(mContext, "请输入旧支付密码", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(pwdAgain)) {
                    Toast.makeText(mContext, "两次输入的新支付密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    updatePayPwd(pwd, oldPwd);
                }
                break;
        }
    }

    /**
     * Calls UpdatePwdPay with the same scheme as the other requests: an RSA-encrypted method, an
     * encrypted JSON param carrying device, u_id and token, and a millisecond reqtime. The request
     * is signed with MD5 over method, param, reqtime and API_KEY, in that order.
     */
    private void updatePayPwd(final String pwdNew, final String pwdOld) {


        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("UpdatePwdPay", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        try {
            // Both passwords are sent as getMD516 digests, not as typed. If the first call throws,
            // neither key is added; the request is still sent.
            map.put("pwd_new", Md5.getMD516(pwdNew));
            map.put("pwd_old", Md5.getMD516(pwdOld));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        // The same string is both sent and hashed into sign, so it must be computed once and
        // reused.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // request signature: MD5 of method, param, request time and API key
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
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Success closes the screen without setting a result code.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    showToast("支付密码修改成功");
                    finish();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Transport errors only dismiss the loading indicator.
                loadingHelper.reset();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
