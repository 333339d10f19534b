/*
 * Shows the signed-in user's profile (avatar, nickname, signature, real-name status and HH number)
 * and opens a separate screen for each field. initView wires the row click handlers and calls
 * loadUserInfo. loadUserInfo posts an encrypted, signed GetUserInfo request and, on success,
 * stores the decoded user in the user field and fills the views. Every click handler does nothing
 * until that field is set, so the rows are inert while the request is pending or after it fails.
 * When a child screen returns result code 111 or 1212, onActivityResult reloads the profile and
 * passes result code 111 up to this screen's caller.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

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
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MyEditActivity extends KTBaseActivity {
    @BindView(R.id.rl_groupAvatar)
    RelativeLayout rl_groupAvatar;//头像

    @BindView(R.id.iv_Avatar)
    SelectableRoundedImageView iv_Avatar;//头像

    /**
     * Null until a response with status "1" is parsed in handleUserInfo; every click handler
     * checks it before reading from it.
     */
    User user;

    @BindView(R.id.nick_name_layout)
    LinearLayout nick_name_layout;

    @BindView(R.id.nick_name_tv)
    TextView nick_name_tv;//用户昵称

    @BindView(R.id.sign_layout)
    LinearLayout sign_layout;

    @BindView(R.id.sign_name_tv)
    TextView sign_name_tv;//用户签名

    @BindView(R.id.author_layout)
    LinearLayout author_layout;

    @BindView(R.id.author_tv)
    TextView author_tv;//实名认证

    @BindView(R.id.hh_number_layout)
    LinearLayout hh_number_layout;

    @BindView(R.id.hh_number_tv)
    TextView hh_number_tv;//HH号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_edit);

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * The listeners are registered right after the load starts; until the response sets user, taps
     * on the rows do nothing.
     */
    @Override
    public void initView() {
        setTitle("编辑资料",R.mipmap.back_img);
        setNewActionBar();

        loadUserInfo();

        rl_groupAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user != null){
                    Intent intent = new Intent();
                    intent.setClass(mContext, UpdatPhotoActivity.class);
                    intent.putExtra("images", user.getU_headimgurl());
                    mContext.startActivityForResult(intent, 122);
                    // Passing 0 for both animations switches to the photo screen without a
                    // transition.
                    mContext.overridePendingTransition(0, 0);
                }
            }
        });

        nick_name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user != null){
                    Intent intent = new Intent();
                    intent.setClass(mContext, UpdateNickNameActivity.class);
                    intent.putExtra("nickname", user.getU_name());
                    mContext.startActivityForResult(intent, 111);
                }
            }
        });

        sign_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user != null){
                    Intent intent = new Intent();
                    intent.setClass(mContext, UpdateSignActivity.class);
                    intent.putExtra("Signature", user.getSignature());
                    // This uses the same request code as the nickname screen; onActivityResult
                    // branches only on the result code, so the request codes are never told apart.
                    mContext.startActivityForResult(intent, 111);

                }
            }
        });

        author_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user != null){
                    // RealAuth "0" is the state labelled unverified in handleUserInfo, and it
                    // opens the verification screen for a result; any other value starts a second
                    // screen with the ID card number and real name as extras, without waiting for
                    // a result.
                    if(user.getRealAuth().equals("0")){
                        Intent intent = new Intent();
                        intent.setClass(mContext, PersonAuthActivity.class);
                        mContext.startActivityForResult(intent,1212);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PersonAuthAlawayActivity.class);
                        intent.putExtra("IdCardNum",user.getIdCardNum());
                        intent.putExtra("RealName",user.getRealName());
                        mContext.startActivity(intent);
                    }

                }
            }
        });

        hh_number_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user != null){
                    // The HH number screen opens only while the number is empty; once the profile
                    // holds one, tapping the row does nothing.
                    if(StringUtils2.isEmpty(user.getHhNo())){
                        Intent intent = new Intent();
                        intent.setClass(mContext, SetHHNumberActivity.class);
                        intent.putExtra("Signature", user.getSignature());
                        mContext.startActivityForResult(intent, 111);

                    }
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    private void loadUserInfo(){
        // Shown before the request and reset when the request errors or when handleUserInfo
        // processes a response.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();

        if (loadingHelper != null) {
            loadingHelper.show();
        }

        // The body carries four fields: method (the RSA-encrypted method name), param (encrypted
        // JSON of device, user id and token), reqtime and sign.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device","2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        // Millisecond timestamp as text; the same string is both sent and fed into the signature,
        // so they must not be computed separately.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // sign = MD5 of method, param, reqtime and the API key
        String sign = null;
        try {
            // If MD5 is unavailable, the exception is printed and sign stays null when it is added
            // as a parameter.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        // These callback methods run after loadUserInfo has returned; the response reaches the
        // views only through handleUserInfo.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                handleUserInfo(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            private void handleUserInfo(String result){
                loadingHelper.reset();
                // The outer envelope holds status, msg and encrypted data. Only data is decrypted
                // and parsed again into UserLoginBean, whose M_UserInfo becomes the user field.
                ServiceModel<String> bean = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (bean != null && bean.getStatus().equals("1")) {
                    String dataJson = EncryptUtil.httpdecrypt(bean.getData());
                    Gson gson = new Gson();
                    UserLoginBean userLoginBean = gson.fromJson(dataJson,UserLoginBean.class);
                    user = userLoginBean.getM_UserInfo();
                    ShowImageUtils.showImageViewNormal(mContext,iv_Avatar,user.getU_headimgurl());
                    // An empty nickname falls back to the value from getU_sj.
                    if(!StringUtils2.isEmpty(user.getU_name())){
                        nick_name_tv.setText(user.getU_name());
                    } else {
                        nick_name_tv.setText(user.getU_sj());
                    }
                    sign_name_tv.setText(user.getSignature());
                    if(user.getRealAuth().equals("0")){
                        author_tv.setText("未认证");
                    } else {
                        author_tv.setText("已认证");
                    }
                    hh_number_tv.setText(user.getHhNo());
                } else if (bean != null && bean.getStatus().equals("99")) {
                    //登录超时,跳转到登录页面
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Any other outcome, including an envelope that fails to parse, lands here.
                    // Without a network a generic error toast appears; otherwise the server's msg
                    // is shown only when it is non-empty, and nothing is shown if it is empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (bean != null && bean.getMsg() != null && !bean.getMsg().equals("")) {
                            Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches reload the profile from the server rather than reading the returned
        // Intent, then set result 111 so that this screen's own caller receives it too.
        if(resultCode == 111){
            loadUserInfo();
            setResult(111);
        } else if(resultCode == 1212){
            loadUserInfo();
            setResult(111);
        }
    }
}
