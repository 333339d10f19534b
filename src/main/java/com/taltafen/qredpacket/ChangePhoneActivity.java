/*
 * Shows the user's current phone number and opens ChangePhoneOneActivity to change it.
 * loadUserInfo posts a GetUserInfo request to the shared endpoint, with an RSA-encrypted method,
 * an encrypted JSON param, a timestamp and an MD5 sign. On status "1" it decrypts the data, parses
 * it as a UserLoginBean, stores the user and shows the number. It runs from onCreate and again
 * from onResume, so the number is reloaded when the user comes back from the change screens.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.taltafen.qredpacket.util.ActivityController;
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
 * 更换手机号
 */
public class ChangePhoneActivity extends KTBaseActivity {

    @BindView(R.id.upload_phone_tv)
    TextView upload_phone_tv;
    @BindView(R.id.update_phone_tv)
    TextView update_phone_tv;
    @BindView(R.id.phone_tv)
    TextView phone_tv;
    /**
     * Set only by a successful response; it stays null before then or after a failed request.
     */
    User user;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // A first start runs both onCreate and onResume, so two requests go out; the call in
        // onResume alone handles returns from other screens.
        loadUserInfo(); //加载用户信息
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitle("更换手机号", R.mipmap.back_img);
        setNewActionBar();
        update_phone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext,ChangePhoneOneActivity.class);
                startActivity(intent);
            }
        });
        ActivityController.addActivity(this);
    }

    /**
     * 加载用户信息数据
     */
    private void loadUserInfo() {

        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();

        if(loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");

        // The operation name is RSA-encrypted with Url.RSA_KRY. The sign below covers this value,
        // the encrypted param and reqtime, in that order, followed by the API key.
        String encrypt = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", encrypt);

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("device", "2");
        // Credentials are taken from the cached login, so this needs a user in UserCahe.
        paramMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramMap.put("token", UserCahe.getInstance().getUser().getToken());

        String json = GsonUtil.mapToJson1(paramMap);
        String httpEncrypt = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", httpEncrypt);

        long reqTime = System.currentTimeMillis();
        String reqtime = "" + reqTime;
        params.addBodyParameter("reqtime", reqtime);

        String sign = null;
        try {
            sign = Md5.getMD532(encrypt + httpEncrypt + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            public void handleResponse(final String result) {

                loadingHelper.reset();

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (serviceModel != null
                        && serviceModel.getStatus().equals("1")) {
                    // The data field is an encrypted string of its own: it is decrypted first,
                    // then parsed, and the user sits under M_UserInfo.
                    String data = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    Gson gson = new Gson();
                    UserLoginBean userLoginBean = gson.fromJson(data, UserLoginBean.class);
                    user = userLoginBean.getM_UserInfo();
                    phone_tv.setText("你的手机号:"+user.getU_sj());
                }else if(serviceModel !=null
                        && serviceModel.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // On any other failure, show a network toast if offline, or else the server's
                    // message if it is not empty.
                    if(!NetUtils.isNet(mContext))
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                    else if(serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("") )
                    {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error hides the loader and always shows the network toast.
                loadingHelper.reset();
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }
        });
    }

    /**
     * Reloads every time the screen returns to the front, so a number changed in
     * ChangePhoneOneActivity is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }
}
