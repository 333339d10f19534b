/*
 * Lets the signed-in user change their display name and pushes a successful change to the server,
 * local preferences, the RongIM user cache and a saved account list. initView fills the EditText
 * from the "nickname" intent extra. click routes the three header controls. updateNickName builds
 * an encrypted, signed xUtils POST, and its callback makes the local updates only when the server
 * answers status "1". The "config" preferences and their editor are created in initView and used
 * later by the callback, so initView must run before a save.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.server.broadcast.BroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateNickNameActivity extends KTBaseActivity {
    @BindView(R.id.nick_name_edit)
    EditText nick_name_edit;
    /**
     * Holds only the name passed in by the caller; updateNickName receives the edited text as a
     * parameter, so this field is not what gets sent.
     */
    String nickName;
    @BindView(R.id.clear_img)
    ImageView clear_img;
    /**
     * Opened in initView; the success callback reads loginid and loginPortrait from it and writes
     * loginnickname through editor.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);

        setHeadVisibility(View.GONE);
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = preferences.edit();
        nickName = getIntent().getStringExtra("nickname");
        if(!StringUtils2.isEmpty(nickName)){
            nick_name_edit.setText(nickName);
        }



    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        // The layout for this screen is applied by setContentView in onCreate instead.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_nick_name);
    }

    /**
     * left_tv closes without saving, and clear_img empties the field. right_tv submits the current
     * text as typed, including an empty string, since no check happens here.
     */
    @OnClick({R.id.left_tv,  R.id.right_tv,R.id.clear_img})
    public void click(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.left_tv:

                finish();
                break;
            case R.id.clear_img:

                nick_name_edit.setText("");
                break;
            case R.id.right_tv:
                updateNickName(nick_name_edit.getText().toString());
                break;
        }
    }

    /**
     * Sends nickName through the EditUserInfo method. The method name is RSA-encrypted with
     * Url.RSA_KRY. The map {device, u_id, token, m_UserInfo:{u_name}} is serialized to JSON and
     * encrypted into param. reqtime is the current epoch milliseconds as a decimal string.
     */
    private void updateNickName(final String nickName) {

        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("EditUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        Map userInfoMap = new HashMap<String, Object>();
        userInfoMap.put("u_name", nickName);
        map.put("m_UserInfo", userInfoMap);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // request signature: MD5 of method, param, request time and API key
        String sign = null;
        try {
            // Order of concatenation matters: with method "M", param "P" and reqtime "42", the
            // hashed input is "MP42" followed by API_KEY. If MD5 is unavailable, sign stays null
            // and is still added.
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
                // Status "1" is the only branch that touches local state. It ends by returning
                // result code 111 to the caller and closing.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // commit is synchronous, so loginnickname is already stored when the
                    // CHANGEINFO broadcast goes out.
                    editor.putString("loginnickname", nickName);
                    editor.commit();
                    BroadcastManager.getInstance(mContext).sendBroadcast("CHANGEINFO");
                    // Both RongIM calls get the same UserInfo, built from loginid, the new name
                    // and loginPortrait; missing keys fall back to empty strings.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(preferences.getString("loginid", ""), nickName, Uri.parse(preferences.getString("loginPortrait", ""))));
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(preferences.getString("loginid", ""), nickName, Uri.parse(preferences.getString("loginPortrait", ""))));


                    // Saved accounts are a JSON array under AccountList in the
                    // KTConstant.JJDAi_FIRST preferences. An empty or absent value gives an empty
                    // list, so the loop changes nothing and nothing is written back.
                    SharedPreferences mSharedPreferences = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    ArrayList<AccountBean> accounts = new ArrayList<>();
                    String accountsJson = mSharedPreferences.getString("AccountList", "");
                    if (StringUtils2.isEmpty(accountsJson)) {
                        accounts = new ArrayList<>();
                    } else {
                        Gson gson = new Gson();
                        JsonElement jsonElement = new JsonParser().parse(accountsJson);
                        JsonArray jsonArray = jsonElement.getAsJsonArray();
                        accounts = (ArrayList<AccountBean>) GsonUtil.JSONArrayToList(jsonArray, AccountBean.class);
                    }
                    // An entry matches when its u_name equals the current user's u_id. Each match
                    // gets the new nickname and triggers a full reserialize and commit of the
                    // whole list.
                    for (AccountBean bean : accounts) {
                        if (bean.getU_name().equals(UserCahe.getInstance().getUser().getU_id())) {
                            bean.setNickname(nickName);
                            Log.d("", "");
                            mEditor.putString("AccountList", new Gson().toJson(accounts));
                            mEditor.commit();
                        }

                    }


                    showToast("修改成功");
                    setResult(111);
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
