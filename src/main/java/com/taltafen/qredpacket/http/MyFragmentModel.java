/*
 * Fetches the signed-in user's profile for the user-info contract. It builds the same signed,
 * encrypted request as the other models in this package: a JSON param encrypted by EncryptUtil and
 * an RSA-encrypted method name. On status "1" it decrypts the reply and parses it into a
 * UserLoginBean on the main thread, and cancel() stops the call by its "GetUserInfo" tag.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.UserInfoContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no state; its only request repeats ImproveGroupModel.GetUserInfo field for field.
 */
public class MyFragmentModel implements UserInfoContract.UserInfoModel {

    /**
     * Sends u_id and token and returns the profile; a null model or a status other than "1" goes
     * to onFaile.
     */
    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String u_id, String token) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        map.put("method", method);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqTime = System.currentTimeMillis() + "";
        map.put("reqtime", reqTime);
        String sign = null;
        try {
            // If MD5 throws, sign stays null and the request is still sent.
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API().GetUserInfo(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {
            @Override
            public void onHttpSubscribe(Disposable d) {

            }

            @Override
            public void onHttpNext(Object o) {
                ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                // Only the exact status "1" counts as success, and only then is the data
                // decrypted.
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    String json = serviceModel.getData();
                    json = EncryptUtil.httpdecrypt(json);
                    Gson gson = new Gson();
                    UserLoginBean userLoginBean = gson.fromJson(json, UserLoginBean.class);
                    callBack.onSuccess(userLoginBean);
                } else {
                    callBack.onFaile(serviceModel);
                }
            }

            @Override
            public void onHttpError(Throwable e) {
                // onError always receives a ResponeThrowable, with ERROR.UNKNOWN for a Throwable
                // that is not an Exception.
                ExceptionHandle.ResponeThrowable responeThrowable = (e instanceof Exception) ? ExceptionHandle.handleException(e) : new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.ERROR.UNKNOWN);
                callBack.onError(responeThrowable);
            }

            @Override
            public void onHttpComplete() {

            }
        });
    }

    /**
     * Uses the same "GetUserInfo" tag string given to the observer above.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
    }
}
