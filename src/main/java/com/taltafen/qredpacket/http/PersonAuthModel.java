/*
 * Asks the server to send a verification code to the user who is already signed in, finding that
 * user by the u_id kept in UserCahe rather than by a phone number. The request is signed and
 * encrypted the same way as in the other models, with p_type "5" nested under "m_VCode". On status
 * "1" the raw response data is passed to the listener on the main thread, and cancel() stops the
 * call by its "SendCodeByUid" tag.
 */
package com.taltafen.qredpacket.http;

import com.taltafen.qredpacket.contract.VerifyCodeContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no fields; the only outside state it reads is the cached user in UserCahe.
 */
public class PersonAuthModel implements VerifyCodeContract.VerifyCodeModel {


    /**
     * Uses the same "SendCodeByUid" tag string that the observer in sendCode is created with.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("SendCodeByUid");
    }

    /**
     * Takes no phone or user arguments, because everything that identifies the user is read from
     * the cache at call time.
     */
    @Override
    public void sendCode(final BaseCallbackListener callBack) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("SendCodeByUid", Url.RSA_KRY);
        map.put("method", method);
        //获取param
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        // getU_id() is called straight on getUser(), so a user must already be cached before
        // sendCode is called.
        map1.put("u_id", UserCahe.getInstance().getUser().getU_id());
        Map<String, Object> map2 = new HashMap<>();
        // The p_type value and the "m_VCode" key follow the same nesting as LoginModel.sendCode,
        // which sends p_type "2" with a phone instead.
        map2.put("p_type","5");
        map1.put("m_VCode",map2);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqTime = System.currentTimeMillis() + "";
        map.put("reqtime", reqTime);
        String signs = null;
        try {
            signs = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", signs);
        RetrofitFactory.getInstence().API().SendCodeByUid(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new HttpObserver<ServiceModel<String>>("SendCodeByUid") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHttpNext(Object o) {

                        ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                        if(null != serviceModel && serviceModel.getStatus().equals("1")){
                            // The data is handed over without decryption or parsing; a null model
                            // or any status other than "1" goes to onFaile.
                            callBack.onSuccess(serviceModel.getData());
                        } else{
                            callBack.onFaile(serviceModel);
                        }

                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        // Transport failures are turned into a ResponeThrowable the same way as in
                        // the other models.
                        ExceptionHandle.ResponeThrowable responeThrowable = (e instanceof Exception) ? ExceptionHandle.handleException(e) : new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.ERROR.UNKNOWN);
                        callBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                }
        );
    }
}
