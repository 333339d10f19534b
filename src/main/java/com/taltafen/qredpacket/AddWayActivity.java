/*
 * Lets the signed-in user turn on or off whether others can find them by phone number or by their
 * hh number, and keeps two switches in step with the server. initView starts loadUserInfo, which
 * posts GetUserInfo and sets each switch from the returned flags; a flag of "0" shows as checked.
 * Flipping a switch reaches onCheckedChanged, which posts UpdatePhoneSearch or UpdatehhNoSearch
 * with "0" for checked and "1" for unchecked, and the response then sets the switch to the state
 * the server accepted. All three requests build the same signed form body from the cached user's
 * id and token. Every setChecked call in this class runs with the listener detached, so
 * code-driven changes never start another request.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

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
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Acts as the change listener for both switches, but attaches itself only from the loadUserInfo
 * response handlers.
 */
public class AddWayActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Returns 0; the layout for this screen is installed by the setContentView call in onCreate
     * instead.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Toggle for being found by phone number; checked stands for the server flag phone_search
     * being "0".
     */
    @BindView(R.id.phone_btn)
    SwitchButton phone_btn;
    /**
     * Toggle for being found by hh number; checked stands for the server flag hhNo_search being
     * "0".
     */
    @BindView(R.id.hhno_btn)
    SwitchButton hhno_btn;

    @Override
    public void initView() {

        setTitle("添加我的方式",R.mipmap.back_img);
        setActionBarBg("#FFFFFF");
        setViewLines(View.GONE);
        setNewActionBar();
        // Runs after the action bar is set up; the switches get their starting state, and their
        // listener, only from this request's response.
        loadUserInfo();

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates activity_add_way, the layout that holds the phone_btn and hhno_btn switches.
        setContentView(R.layout.activity_add_way);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Sends the phone_search flag and, when the answer comes back, sets phone_btn to match: "0"
     * asks to turn searching on, any other value asks to turn it off. Example: the user flips
     * phone_btn on, so this runs with "0"; status "1" leaves it checked, while a transport error,
     * an unknown status or an unparseable reply unchecks it again. Status "99" shows the
     * expired-login toast and calls GoLogin without touching the switch.
     */
    public void updatePhoneSearch(final String value){ // 修改通过手机号码搜索
        final LoadingHelper loading = new LoadingHelper(mContext);
        loading.show();
        if (loading != null) loading.show();
        // Every request in this class posts to the same WebApiByCloud.ashx endpoint; the operation
        // is chosen by the encrypted method field, not by the URL.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("UpdatePhoneSearch", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        // Payload: device "2", the cached user's u_id and token, and the changed flag nested under
        // m_UserInfo. It becomes JSON, and that JSON is encrypted into the param field. UserCahe
        // must hold a user here, because getUser() is dereferenced directly.
        Map<String, Object> typedValueMap = new HashMap<>();
        typedValueMap.put("device", "2");
        typedValueMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        typedValueMap.put("token", UserCahe.getInstance().getUser().getToken());
        Map<String,Object> mStringMap = new HashMap<>();
        mStringMap.put("phone_search",value);
        typedValueMap.put("m_UserInfo",mStringMap);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(typedValueMap));
        params.addBodyParameter("param", param);
        // reqtime is the current epoch milliseconds as a decimal string, and it is part of the
        // signed text below.
        String reqt = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqt);
        String sign = null;
        try {
            // The sign is the MD5 of method, param, reqtime and the API key, joined in that order
            // with no separators, so changing any of those fields after this line leaves a sign
            // that no longer matches them.
            sign = Md5.getMD532(method + param + reqt + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // On a transport failure the switch is set to the opposite of what was asked, so a
                // failed "0" (turn on) leaves it unchecked.
                loading.reset();
                if(value.equals("0")){
                    Toast.makeText(mContext, "通过手机号码搜索开启失败", Toast.LENGTH_SHORT).show();

                    phone_btn.setOnCheckedChangeListener(null);
                    phone_btn.setChecked(false);
                    phone_btn.setOnCheckedChangeListener(AddWayActivity.this);

                }else{
                    Toast.makeText(mContext, "通过手机号码搜索关闭失败", Toast.LENGTH_SHORT).show();

                    phone_btn.setOnCheckedChangeListener(null);
                    phone_btn.setChecked(true);
                    phone_btn.setOnCheckedChangeListener(AddWayActivity.this);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }


            private void handleResponse(String result) {
                loading.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means the server accepted the change, so the switch is set to the
                // requested state. It usually already shows that state from the user's own flip.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    if(value.equals("0")){
                        Toast.makeText(mContext, "通过手机号码搜索开启成功", Toast.LENGTH_SHORT).show();
                        phone_btn.setOnCheckedChangeListener(null);
                        phone_btn.setChecked(true);
                        phone_btn.setOnCheckedChangeListener(AddWayActivity.this);
                    }else{
                        Toast.makeText(mContext, "通过手机号码搜索关闭成功", Toast.LENGTH_SHORT).show();
                        phone_btn.setOnCheckedChangeListener(null);
                        phone_btn.setChecked(false);
                        phone_btn.setOnCheckedChangeListener(AddWayActivity.this);
                    }

                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    // Status "99" means the login is no longer valid: the user is sent to log in
                    // and the switch stays as the user flipped it.
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Any other outcome, including a null model from an unparseable reply: first
                    // say why (offline, or the server's non-empty msg), then revert the switch
                    // exactly as onError does, with a second toast.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("") ){
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(value.equals("0")){
                        Toast.makeText(mContext, "通过手机号码搜索开启失败", Toast.LENGTH_SHORT).show();

                        phone_btn.setOnCheckedChangeListener(null);
                        phone_btn.setChecked(false);
                        phone_btn.setOnCheckedChangeListener(AddWayActivity.this);

                    }else{
                        Toast.makeText(mContext, "通过手机号码搜索关闭失败", Toast.LENGTH_SHORT).show();

                        phone_btn.setOnCheckedChangeListener(null);
                        phone_btn.setChecked(true);
                        phone_btn.setOnCheckedChangeListener(AddWayActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Same flow as updatePhoneSearch, but for the hhNo_search flag and hhno_btn under the method
     * name UpdatehhNoSearch; "0" asks to enable search by hh number, any other value asks to
     * disable it.
     */
    public void updateHhNoSearch(final String value){//修改通过嗨嗨号搜索
        final LoadingHelper loading = new LoadingHelper(mContext);
        loading.show();
        if (loading != null) loading.show();
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("UpdatehhNoSearch", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> typedValueMap = new HashMap<>();
        typedValueMap.put("device", "2");
        typedValueMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        typedValueMap.put("token", UserCahe.getInstance().getUser().getToken());
        Map<String,Object> mStringMap = new HashMap<>();
        // The flag is nested under m_UserInfo with the key hhNo_search, matching the field name
        // that loadUserInfo reads back.
        mStringMap.put("hhNo_search",value);
        typedValueMap.put("m_UserInfo",mStringMap);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(typedValueMap));
        params.addBodyParameter("param", param);
        String reqt = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqt);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqt + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loading.reset();
                if(value.equals("0")){
                    Toast.makeText(mContext, "通过嗨嗨号搜索开启失败", Toast.LENGTH_SHORT).show();

                    hhno_btn.setOnCheckedChangeListener(null);
                    hhno_btn.setChecked(false);
                    hhno_btn.setOnCheckedChangeListener(AddWayActivity.this);

                }else{
                    Toast.makeText(mContext, "通过嗨嗨号搜索关闭失败", Toast.LENGTH_SHORT).show();

                    hhno_btn.setOnCheckedChangeListener(null);
                    hhno_btn.setChecked(true);
                    hhno_btn.setOnCheckedChangeListener(AddWayActivity.this);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            private void handleResponse(String result) {
                loading.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Success puts hhno_btn in the requested state; a failure, other than status "99",
                // puts it in the opposite state.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {

                    if(value.equals("0")){
                        Toast.makeText(mContext, "通过嗨嗨号搜索开启成功", Toast.LENGTH_SHORT).show();

                        hhno_btn.setOnCheckedChangeListener(null);
                        hhno_btn.setChecked(true);
                        hhno_btn.setOnCheckedChangeListener(AddWayActivity.this);
                    }else{
                        Toast.makeText(mContext, "通过嗨嗨号搜索关闭成功", Toast.LENGTH_SHORT).show();

                        hhno_btn.setOnCheckedChangeListener(null);
                        hhno_btn.setChecked(false);
                        hhno_btn.setOnCheckedChangeListener(AddWayActivity.this);
                    }

                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")){
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(value.equals("0")){
                        Toast.makeText(mContext, "通过嗨嗨号搜索开启失败", Toast.LENGTH_SHORT).show();

                        hhno_btn.setOnCheckedChangeListener(null);
                        hhno_btn.setChecked(false);
                        hhno_btn.setOnCheckedChangeListener(AddWayActivity.this);

                    }else{
                        Toast.makeText(mContext, "通过嗨嗨号搜索关闭失败", Toast.LENGTH_SHORT).show();

                        hhno_btn.setOnCheckedChangeListener(null);
                        hhno_btn.setChecked(true);
                        hhno_btn.setOnCheckedChangeListener(AddWayActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Last user record parsed from a successful GetUserInfo reply, possibly null; in this class it
     * is read only inside that reply's handler.
     */
    User userInfo;

    /**
     * Fetches the current user's profile and copies its two search flags onto the switches. The
     * switches get this activity as their listener here, either on success with a user record or
     * on a transport error; the status "99" and other failure paths show a message and do not
     * attach it.
     */
    private void loadUserInfo(){
        final LoadingHelper loading = new LoadingHelper(mContext);
        loading.show();
        if (loading != null) loading.show();
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> typedValueMap = new HashMap<>();
        typedValueMap.put("device", "2");
        typedValueMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        typedValueMap.put("token", UserCahe.getInstance().getUser().getToken());
        // Unlike the update calls, the payload carries only device, u_id and token, with no
        // m_UserInfo part.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(typedValueMap));
        params.addBodyParameter("param", param);
        String reqt = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqt);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqt + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loading.reset();
                // Even when the load fails, the listener is attached so the user can still toggle;
                // the switches keep whatever checked state they already had.
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                phone_btn.setOnCheckedChangeListener(AddWayActivity.this);
                hhno_btn.setOnCheckedChangeListener(AddWayActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }


            private void handleResponse(String result) {
                loading.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {

                    // On success the data field is itself an encrypted string: it is decrypted,
                    // then parsed as a UserLoginBean whose m_UserInfo holds both flags.
                    String data = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    Gson gson = new Gson();
                    UserLoginBean userLoginBean = gson.fromJson(data, UserLoginBean.class);

                    userInfo = userLoginBean.getM_UserInfo();

                    if(userInfo != null){

                // A flag of "0" means searching is allowed and shows as checked; any other value
                // shows as unchecked. Example: phone_search "0" and hhNo_search "1" give phone_btn
                // on and hhno_btn off.
                if(userInfo.getPhone_search().equals("0")){

                    phone_btn.setOnCheckedChangeListener(null);
                    phone_btn.setChecked(true);
                    phone_btn.setOnCheckedChangeListener(AddWayActivity.this);
                }else{
                    phone_btn.setOnCheckedChangeListener(null);
                    phone_btn.setChecked(false);
                    phone_btn.setOnCheckedChangeListener(AddWayActivity.this);
                }

                if(userInfo.getHhNo_search().equals("0") ){

                    hhno_btn.setOnCheckedChangeListener(null);
                    hhno_btn.setChecked(true);
                    hhno_btn.setOnCheckedChangeListener(AddWayActivity.this);
                }else{

                    hhno_btn.setOnCheckedChangeListener(null);
                    hhno_btn.setChecked(false);
                    hhno_btn.setOnCheckedChangeListener(AddWayActivity.this);

                }
             }
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Being offline is reported first; otherwise the server's msg is shown, but
                    // only when it is non-empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the new checked state to the flag that is sent: checked sends "0" and unchecked sends
     * "1", the same meaning loadUserInfo uses when it reads the flags. Clicks on views other than
     * the two switches are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()){
            case R.id.phone_btn:
                if(isChecked){
                    updatePhoneSearch("0");
                }else{
                    updatePhoneSearch("1");
                }
                break;

            case R.id.hhno_btn:
                if (isChecked) {
                   updateHhNoSearch("0");
                } else {
                  updateHhNoSearch("1");
                }
                break;
        }
    }
}
