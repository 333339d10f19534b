/*
 * Account and security screen. Its rows open screens for changing the phone number, login password
 * and payment password, setting a payment password, ZXAccountActivity, the blacklist and add-me
 * options. loadUserInfo builds a signed, encrypted request and posts it with xUtils. It then
 * decrypts the reply into a UserLoginBean and shows the user's phone number. initView calls it and
 * onResume calls it again, so the number is refetched each time the screen returns.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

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
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AccountSafeActivity extends KTBaseActivity {

    //修改手机号
    @BindView(R.id.update_phone_layout)
    RelativeLayout update_phone_layout;

    //修改登录密码
    @BindView(R.id.update_pwd_layout)
    RelativeLayout update_pwd_layout;

    //修改支付密码
    @BindView(R.id.update_pay_pwd_layout)
    RelativeLayout update_pay_pwd_layout;

    //忘记支付密码
    @BindView(R.id.froget_pay_pwd_layout)
    RelativeLayout froget_pay_pwd_layout;

    /**
     * Row that opens ZXAccountActivity.
     */
    @BindView(R.id.zx_account_layout)
    RelativeLayout zx_account_layout;

    //黑名单
    @BindView(R.id.black_layout)
    RelativeLayout black_layout;

    //添加我的方式
    @BindView(R.id.addme_way_layout)
    RelativeLayout addme_way_layout;

    //手机号
    @BindView(R.id.phone_tv)
    TextView phone_tv;

    /**
     * Stays null until a successful reply is decoded in onSuccess.
     */
    User user;

    private void loadUserInfo(){
        // A new loading view for each request; it is final so the callbacks can reset this same
        // instance.
        final LoadingHelper helper = new LoadingHelper(mContext);
        helper.show();
        if(helper != null){
            helper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is sent RSA-encrypted with Url.RSA_KRY, and this encrypted form is also
        // the first part of the sign.
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method",method);

        // Needs UserCahe to hold a user: a null getUser() would throw here before any request is
        // sent.
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("device","2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());

        // The map is turned into JSON and then encrypted, and the encrypted text is what goes into
        // both the body and the sign.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(paramsMap));

        params.addBodyParameter("param",param);

        // Current time in milliseconds as decimal text; it is also part of the signed string.
        String reqTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime",reqTime);

        // sign is the MD5 of method, param, reqTime and Url.API_KEY joined in that order, so
        // reordering them changes the digest. If MD5 is unavailable, sign stays null and is still
        // added.
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        // The post runs asynchronously, and the callbacks update views and toasts directly.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // This path and onError dismiss the loading view.
                helper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means success: the data field holds encrypted text, which is
                // decrypted and parsed as a UserLoginBean.
                if (model != null && model.getStatus().equals("1")) {
                    String decryStr = EncryptUtil.httpdecrypt((String) model.getData());
                    Gson gson = new Gson();
                    UserLoginBean userLoginBean = gson.fromJson(decryStr, UserLoginBean.class);
                    user = userLoginBean.getM_UserInfo();
                    phone_tv.setText(user.getU_sj());
                } else if(model != null && model.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                        Toast.makeText(mContext, model.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request also clears the loading view and reports a network error.
                helper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request shows a toast through the application context from x.app().
                Toast.makeText(x.app(),
                        "cancelled", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected BasePresenter bindPresenter() {
        // No presenter; this screen makes its request directly in loadUserInfo.
        return null;
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is applied by setContentView in onCreate.
        return 0;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // Title with a back icon, then the base class action bar.
        setTitle("账号与安全", R.mipmap.back_img);
        setNewActionBar();
        update_phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext,ChangePhoneActivity.class);
                startActivity(intent);
            }
        });

        update_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext,UpdatLoginPwdActivity.class);
                startActivity(intent);
            }
        });

        update_pay_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext,UpdatePayPwdActivity.class);
                startActivity(intent);
            }
        });

        froget_pay_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext,SetPayPwdActivity.class);
                startActivity(intent);
            }
        });

        // Initial fetch of the user's phone number; onResume triggers it again on every return.
        loadUserInfo();

        zx_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext,ZXAccountActivity.class);
                startActivity(intent);
            }
        });

        black_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.switchTo(mContext,PersonBlackListActivity.class);
            }
        });

        addme_way_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.switchTo(mContext,AddWayActivity.class);
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches so a phone number changed in ChangePhoneActivity shows when the user comes
        // back.
        loadUserInfo();
    }
}
