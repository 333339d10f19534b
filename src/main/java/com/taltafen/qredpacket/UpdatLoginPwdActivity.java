/*
 * Lets a signed-in user change the login password using three inputs (old, new, repeat), a
 * checkbox that shows or masks the old and new inputs, and a save button. The three TextWatchers
 * only restyle the save button: it gets the active background while all three fields hold text.
 * They never disable it. A click goes to onClick, which checks the fields in a fixed order and
 * calls updatePwd only when every check passes. updatePwd hashes both passwords, encrypts them
 * together with the cached user id and token, signs the body and posts it with xUtils.
 * handleResponse turns the server status into a toast and, on success or an expired session, calls
 * GoLogin.
 */
package com.taltafen.qredpacket;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;

//修改登录密码
public class UpdatLoginPwdActivity extends KTBaseActivity implements View.OnClickListener{
    /**
     * Old password input; read by onClick and switched between plain and masked text by
     * selected_cb.
     */
    @BindView(R.id.pwd_edit_text)
    EditText pwd_edit_tv;
    /**
     * New password input; its text is hashed into the keyword field of the request.
     */
    @BindView(R.id.pwd_edit_text1)
    EditText pwd_edit_tv1;
    /**
     * Repeat of the new password; only compared with pwd_edit_tv1 and never sent.
     */
    @BindView(R.id.pwd_edit_text2)
    EditText pwd_edit_text2;
    /**
     * Save button; its background alternates between login_bg and login_bg_normal, and its clicks
     * reach onClick through the listener set in initView.
     */
    @BindView(R.id.save_tv)
    TextView save_tv;
    /**
     * When checked, shows the old and new password fields as plain text.
     */
    @BindView(R.id.selected_cb)
    CheckBox selected_cb;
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
        setTitle("修改登录密码", R.mipmap.back_img);
        setNewActionBar();


        // All three watchers share one rule: login_bg only when the edited field and the other two
        // are all non-empty, otherwise login_bg_normal. For example, typing into the old field
        // while the repeat field is empty keeps login_bg_normal. The text colour is white in every
        // branch.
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
                    if (!StringUtils.isEmpty(pwd_edit_tv1.getText().toString())
                            &&!StringUtils.isEmpty(pwd_edit_text2.getText().toString()))
                    {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }else {
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
        // Same rule, with the new password as the edited field and the other two read from their
        // current text.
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
                    if (!StringUtils.isEmpty(pwd_edit_tv.getText().toString())
                            &&!StringUtils.isEmpty(pwd_edit_text2.getText().toString()))
                    {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }else {
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
        // Same rule for the repeat field; any single empty field among the three gives
        // login_bg_normal.
        pwd_edit_text2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString())) {
                    if (!StringUtils.isEmpty(pwd_edit_tv.getText().toString())
                            &&!StringUtils.isEmpty(pwd_edit_tv1.getText().toString()))
                    {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                        save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }else {
                    save_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                    save_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
        // Only the old and new password fields change input type here; pwd_edit_text2 keeps
        // whatever the layout gives it.
        selected_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    pwd_edit_tv.setInputType(InputType.TYPE_CLASS_TEXT);
                    pwd_edit_tv1.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    //否则隐藏密码
                    pwd_edit_tv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwd_edit_tv1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // The activity itself is the listener, so onClick has to check the view id.
        save_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three values are read before the id check; validation stops at the first failing
        // rule and shows exactly one toast.
        String oldPwd=pwd_edit_tv.getText().toString();
        String NewPwd=pwd_edit_tv1.getText().toString();
        String RePwd= pwd_edit_text2.getText().toString();
        switch (v.getId()) {
            case R.id.save_tv:
                // Checks run in this order: old empty, then new empty, then repeat empty or
                // different from new. For example, old "a", new "b" and repeat "c" gives the
                // mismatch toast and sends no request. The comparison is exact String.equals, so a
                // trailing space counts as a difference.
                if (StringUtils.isEmpty(oldPwd)) {
                    Toast.makeText(mContext, "请输入旧支付密码", Toast.LENGTH_SHORT).show();

                }else if (StringUtils.isEmpty(NewPwd)) {
                    Toast.makeText(mContext, "请输入新支付密码", Toast.LENGTH_SHORT).show();

                }else if (StringUtils.isEmpty(RePwd)||!RePwd.equals(NewPwd)) {
                    Toast.makeText(mContext, "两次输入密码不一致", Toast.LENGTH_SHORT).show();

                }else {
                    // Only reached when old and new are non-empty and the repeat equals the new
                    // password exactly.
                    updatePwd(oldPwd,NewPwd);
                }

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here rather than through getLayoutId, which returns 0.
        setContentView(R.layout.activity_updat_login_pwd);
    }

    //修改登录密码
    private void updatePwd(String oldPwd,String NewPwd){
        // The callback captures this indicator, so onError and handleResponse can both reset it.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        //xutils
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        //method:键,与值
        String method = RSAUtil.httprsa("UpdatePwdLogin", Url.RSA_KRY);
        // The method name is encrypted by RSAUtil with Url.RSA_KRY; the same encrypted string is
        // also part of the signature below.
        params.addBodyParameter("method", method);
        // Plain request body: device fixed to "2", the cached user's id and token, and both
        // passwords hashed with Md5.getMD516.
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        // If the digest algorithm is unavailable, the exception is only printed, pwd and keyword
        // stay out of the map, and the request is still built and sent.
        try {
            map.put("pwd", Md5.getMD516(oldPwd));
            map.put("keyword", Md5.getMD516(NewPwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The map is serialised to JSON by GsonUtil.mapToJson1 and encrypted by
        // EncryptUtil.httpencrypt; this ciphertext becomes the param field.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sing = null;
        try {
            // The sign is Md5.getMD532 over method + param + reqtime + Url.API_KEY, in that order.
            // Changing any of those three body fields after this point would make them disagree
            // with sign. If hashing throws, sign stays null.
            sing = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sing);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                handleResponse(s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a transport error the indicator is cleared and a generic network-error toast
                // is shown; nothing else changes.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            // Parses the body into ServiceModel. Status "1" means success and "99" means an
            // expired session, and both lead to GoLogin so the user signs in again.
            public void handleResponse(String res) {
                loadingHelper.reset();

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(res, ServiceModel.class);

                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    showToast("登录密码修改成功");
                    GoLogin();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // 在此判断时网络出错 还是服务器错误

                    if (!NetUtils.isNet(mContext)) {
                        // Any other status, or a body that does not parse, first checks
                        // connectivity. Offline gives the network toast; online shows the server's
                        // msg only when it is non-empty, and otherwise shows nothing.
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null&&!serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }
}
