/*
 * Sends the login-related server calls: password login, login by verification code, and a request
 * to send a code to a phone. Each call fills a field map, turns it into JSON and encrypts it into
 * "param", encrypts the method name with RSAUtil, and signs method, param, request time and
 * Url.API_KEY with MD5. Results come back on the Android main thread. The two login calls decrypt
 * their data and parse it into UserLoginBean, while sendCode passes the data on as-is. cancel()
 * stops any of the three by tag.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.LoginContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.DeviceIdUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no state; each call builds its own request maps, and its outcome is reported only through
 * the callback passed in.
 */
public class LoginModel implements LoginContract.LoginModel2 {

    /**
     * Logs in with phone and password and, on status "1", delivers the decrypted reply parsed as
     * UserLoginBean.
     */
    @Override
    public void UserLogin(final BaseCallbackListener callBack, String phone, String password, String devNumber) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("UserLogin", Url.RSA_KRY);
        map.put("method", method);
        //获取param
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("phone", phone);
        try {
            // Only the Md5.getMD516 hash of the password is placed in param; if hashing throws,
            // "pwd" is left out and the request is still sent.
            map1.put("pwd", Md5.getMD516(password));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // dev_number is read from DeviceIdUtil using the application instance; the devNumber
        // argument of this method is not used.
        map1.put("dev_number",  DeviceIdUtil.getDeviceId(KTApplication.getInstance()));
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqTime = System.currentTimeMillis() + "";
        map.put("reqtime", reqTime);
        String signs = null;
        try {
            // The signature covers the encrypted method and param exactly as sent, plus reqTime
            // and the API key, joined in that order.
            signs = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", signs);
        // Network work runs on the io scheduler and callbacks run on the main thread, so the
        // listener may touch views.
        RetrofitFactory.getInstence().API().UserLogin(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new HttpObserver<ServiceModel<String>>("UserLogin") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHttpNext(Object o) {

                        ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                        // A null model or a status other than "1" is forwarded to onFaile
                        // unchanged.
                        if(null != serviceModel && serviceModel.getStatus().equals("1")){
                            String json = serviceModel.getData();
                            json = EncryptUtil.httpdecrypt(json);
                            Gson gson = new Gson();
                            UserLoginBean userLoginBean = gson.fromJson(json,UserLoginBean.class);
                            callBack.onSuccess(userLoginBean);
                         } else{
                            callBack.onFaile(serviceModel);
                        }

                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        // Exceptions go through ExceptionHandle.handleException; any other
                        // Throwable becomes a ResponeThrowable with ERROR.UNKNOWN.
                        ExceptionHandle.ResponeThrowable responeThrowable = (e instanceof Exception) ? ExceptionHandle.handleException(e) : new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.ERROR.UNKNOWN);
                        callBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                }
        );
    }

    /**
     * Logs in with the phone and a received code, which is sent under "keyword"; unlike UserLogin,
     * this call does use the caller's devNumber.
     */
    @Override
    public void UserLoginByCode(final BaseCallbackListener callBack, String phone, String code, String devNumber) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("UserLoginByCode", Url.RSA_KRY);
        map.put("method", method);
        //获取param
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("phone", phone);
        map1.put("keyword", code);
        map1.put("dev_number",  devNumber);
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
        // The success path matches UserLogin: decrypt the data, then parse it into UserLoginBean.
        RetrofitFactory.getInstence().API().UserLoginByCode(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new HttpObserver<ServiceModel<String>>("UserLoginByCode") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHttpNext(Object o) {

                        ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                        if(null != serviceModel && serviceModel.getStatus().equals("1")){
                            String json = serviceModel.getData();
                            json = EncryptUtil.httpdecrypt(json);
                            Gson gson = new Gson();
                            UserLoginBean userLoginBean = gson.fromJson(json,UserLoginBean.class);
                            callBack.onSuccess(userLoginBean);
                        } else{
                            callBack.onFaile(serviceModel);
                        }

                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable = (e instanceof Exception) ? ExceptionHandle.handleException(e) : new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.ERROR.UNKNOWN);
                        callBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                }
        );
    }

    /**
     * Uses the same three tag strings that this class's three observers are created with.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("SendCode");
        RxActionManagerImpl.getInstance().cancel("UserLogin");
        RxActionManagerImpl.getInstance().cancel("UserLoginByCode");
    }

    /**
     * Asks the server to send a verification code to the phone; the phone and a p_type of "2" are
     * nested inside param under "m_VCode" instead of sitting at its top level.
     */
    @Override
    public void sendCode(final BaseCallbackListener callBack, String phone) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("SendCode", Url.RSA_KRY);
        map.put("method", method);
        //获取param
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        Map<String, Object> map2 = new HashMap<>();
        map2.put("phone", phone);
        map2.put("p_type", "2");
        // The nested map goes inside the JSON that is encrypted below, so it is covered by the
        // same encryption and signature.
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
        RetrofitFactory.getInstence().API().SendCode(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new HttpObserver<ServiceModel<String>>("SendCode") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHttpNext(Object o) {

                        ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                        if(null != serviceModel && serviceModel.getStatus().equals("1")){
                            // On success the data is passed to onSuccess raw, with no decryption
                            // or parsing, so the listener receives a String here.
                            callBack.onSuccess(serviceModel.getData());
                        } else{
                            callBack.onFaile(serviceModel);
                        }

                    }

                    @Override
                    public void onHttpError(Throwable e) {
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
