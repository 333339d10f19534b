/*
 * Lets the user choose a 嗨嗨 number (hhNo). Pressing the keyboard's done action checks the text
 * locally and, if it has 4 to 12 characters, asks the server through CheckHHNo whether it is
 * usable, showing the answer in hint_tv. Tapping right_tv sends SetHHNo with the typed text; on
 * success the number is stored in the cached user and the app moves to HomeActivity. Both requests
 * build the same signed POST from an RSA-encrypted method name, an encrypted JSON parameter map, a
 * millisecond timestamp and an MD5 signature. Status "1" means success and "99" means the login
 * expired, which leads to GoLogin.
 */
package com.taltafen.qredpacket;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class SetHHNumberActivity extends KTBaseActivity {


    @BindView(R.id.back_layout)
    LinearLayout back_layout;

    @BindView(R.id.right_tv)
    TextView right_tv;

    @BindView(R.id.nick_name_edit)
    EditText nick_name_edit;

    @BindView(R.id.clear_img)
    ImageView clear_img;

    @BindView(R.id.hint_tv)
    TextView hint_tv;


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply closes the screen without saving anything.
                finishActivity();
            }
        });

        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is sent as typed; only the done-key path runs the length check.
                setHHNumber(nick_name_edit.getText().toString());
            }
        });

        clear_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nick_name_edit.setText("");
            }
        });

        nick_name_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //按下完成按钮时校验嗨嗨号
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Empty text gets a message in hint_tv and no request.
                    if (StringUtils2.isEmpty(nick_name_edit.getText().toString())) {
                        hint_tv.setText("嗨嗨号不能为空");
                        hint_tv.setTextColor(Color.parseColor("#CECECF"));
                    } else if (nick_name_edit.getText().toString().length() > 12 || nick_name_edit.getText().toString().length() < 4) {
                        hint_tv.setText("嗨嗨号长度为4-12位");
                        hint_tv.setTextColor(Color.parseColor("#CECECF"));
                    } else {
                        checkHHNumber(nick_name_edit.getText().toString());
                    }

                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for done still runs.
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_hhnumber);
    }

    private void checkHHNumber(String HHNumber) {
        // A new helper is made for each check; the callbacks capture it and call reset on it when
        // the response or an error arrives.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams entity = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is encrypted with the RSA key, and the same encrypted value is later
        // part of the signed string.
        String method = RSAUtil.httprsa("CheckHHNo", Url.RSA_KRY);
        entity.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<String, Object>();
        // device is the constant "2"; u_id and token come from the cached user, which must be
        // logged in or these calls fail.
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());

        Map<String, Object> HHno = new HashMap<>();
        HHno.put("hhNo", HHNumber);

        // The number is nested under m_UserInfo rather than placed at the top level.
        map.put("m_UserInfo", HHno);

        // The map is turned into JSON and then encrypted; this encrypted string is both sent as
        // param and used in the signature.
        String json = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));

        entity.addBodyParameter("param", json);
        // Request time in milliseconds as a decimal string, sent as reqtime and signed.
        String requestTime = System.currentTimeMillis() + "";
        entity.addBodyParameter("reqtime", requestTime);
        String signjson = null;
        try {
            // The signature is the MD5 of method, param, reqtime and the API key joined in that
            // order, so it matches the values actually sent. If MD5 is unavailable the stack trace
            // is printed and sign is sent as null.
            signjson = Md5.getMD532(method + json + requestTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        entity.addBodyParameter("sign", signjson);

        org.xutils.x.http().post(entity, new org.xutils.common.Callback.CommonCallback<String>() {
            // Not an override; onSuccess hands the raw response string here.
            public void handleResponse(String response) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                // Status "1" marks the number as usable and shows that in hint_tv.
                if (model != null && model.getStatus().equals("1")) {
                    hint_tv.setText("此嗨嗨有效");
                    hint_tv.setTextColor(Color.parseColor("#5DD0A8"));
                } else if (model != null && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Any other status first checks connectivity: offline shows a network error,
                    // otherwise the server's msg is shown only when it is non-empty, and nothing
                    // is shown if it is empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors clear the loading state and show the generic network error.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same request layout as checkHHNumber, but it calls SetHHNo and acts on success instead of
     * only reporting it.
     */
    private void setHHNumber(String HHNumber) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams entity = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("SetHHNo", Url.RSA_KRY);
        entity.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());

        Map<String, Object> HHno = new HashMap<>();
        HHno.put("hhNo", HHNumber);

        map.put("m_UserInfo", HHno);

        String json = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));

        entity.addBodyParameter("param", json);
        String requestTime = System.currentTimeMillis() + "";
        entity.addBodyParameter("reqtime", requestTime);
        String signjson = null;
        try {
            signjson = Md5.getMD532(method + json + requestTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        entity.addBodyParameter("sign", signjson);

        org.xutils.x.http().post(entity, new org.xutils.common.Callback.CommonCallback<String>() {
            public void handleResponse(String response) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                // On success the new number is written into the cached user, HomeActivity is
                // opened, and this screen is finished.
                if (model != null && model.getStatus().equals("1")) {
                    showToast("设置嗨嗨号成功");
                    User user = UserCahe.getInstance().getUser();
                    // HHNumber is read inside the callback, which Java allows because the
                    // parameter is effectively final.
                    user.setHhNo(HHNumber);
                    UserCahe.getInstance().setUser(user);
                    ActivityUtil.switchTo(mContext, HomeActivity.class);
                    finish();
                } else if (model != null && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors clear the loading state so the user can tap again.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {

            }
        });


    }
}
