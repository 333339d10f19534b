/*
 * Wraps the group upgrade, downgrade, renewal, upgrade-info and user-info server calls, each
 * returning its result through a BaseCallbackListener. Every method builds the same kind of
 * request: an inner map of fields is turned into JSON and encrypted into "param", the method name
 * is encrypted with RSAUtil, and an MD5 "sign" is computed over the method, param, request time
 * and Url.API_KEY. The call runs on the RxJava io scheduler and its callbacks run on the Android
 * main thread. A response with status "1" has its data decrypted and parsed with Gson; any other
 * response goes to onFaile and transport errors go to onError. cancel() stops pending calls by the
 * tag strings given to each HttpObserver.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.InitGroupUpgradeBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.GroupUpgradeContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so every call builds its own maps and any number of calls can be in flight at
 * once, each reporting to its own callback.
 */
public class ImproveGroupModel implements GroupUpgradeContract.GroupUpgradeModel{
    /**
     * Fetches the current user's profile using only u_id and token, and delivers a parsed
     * UserLoginBean on success.
     */
    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String u_id, String token) {
        Map<String, Object> map = new HashMap<>();
        // The RSA-encrypted method name goes into the map and also into the signature below, so
        // the same string must be used in both places.
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        map.put("method", method);
        // Fields in this inner map are never sent as separate form fields; they go out only inside
        // the encrypted "param" string.
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        // The map is turned into JSON and then encrypted, and the signature is computed over this
        // encrypted text, so any change to map1 has to happen before this line.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        // Milliseconds since the epoch as a decimal string; the same string is sent as "reqtime"
        // and used in the signature, so both stay in step.
        String reqTime = System.currentTimeMillis() + "";
        map.put("reqtime", reqTime);
        String sign = null;
        try {
            // The signature is the MD5 of the four strings joined in this order, method then param
            // then reqTime then API_KEY; for example method "M", param "P" and reqTime "1000" hash
            // "MP1000" followed by the key, and changing the order gives a different sign.
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the trace is printed, sign keeps its null value and the
            // request is still sent.
            e.printStackTrace();
        }
        map.put("sign", sign);
        // subscribeOn moves the network work off the calling thread and observeOn brings every
        // callback below back to the Android main thread, so callBack may update UI directly.
        RetrofitFactory.getInstence().API().GetUserInfo(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {
            @Override
            public void onHttpSubscribe(Disposable d) {

            }

            @Override
            public void onHttpNext(Object o) {
                ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                // Only a status of exactly "1" counts as success; a null model or any other
                // status, together with the model itself, goes to onFaile, so onFaile can receive
                // null.
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    String json = serviceModel.getData();
                    // Response data arrives encrypted and must be decrypted before Gson can read
                    // it as JSON.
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
                // Exceptions are mapped by ExceptionHandle.handleException; any other Throwable,
                // such as an Error, is wrapped with ERROR.UNKNOWN, so onError always receives a
                // ResponeThrowable.
                ExceptionHandle.ResponeThrowable responeThrowable = (e instanceof Exception) ? ExceptionHandle.handleException(e) : new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.ERROR.UNKNOWN);
                callBack.onError(responeThrowable);
            }

            @Override
            public void onHttpComplete() {

            }
        });
    }

    /**
     * Sends a downgrade of group gid to product prod_id, authorised by the payment password, and
     * parses the reply as InitGroupUpgradeBean.
     */
    @Override
    public void GroupDowngrade(final BaseCallbackListener callBack, String u_id, String token, String gid, String prod_id, String pay_pwd) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("GroupDowngrade", Url.RSA_KRY);
        map.put("method", method);
        //获取param
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        // gid is already a String, so appending "" only changes a null gid into the text "null".
        map1.put("gid", gid + "");
        map1.put("prod_id", prod_id);
        try {
            // The payment password is hashed with Md5.getMD516 before it goes into param; if
            // hashing throws, the put never happens and the request leaves out "pay_pwd" entirely.
            map1.put("pay_pwd", Md5.getMD516(pay_pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqTime = System.currentTimeMillis() + "";
        map.put("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        // Same transport and threading as GetUserInfo; only the endpoint and the result type
        // differ.
        RetrofitFactory.getInstence().API().GroupDowngrade(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<ServiceModel<String>>("GroupUpgrade") {
            @Override
            public void onHttpSubscribe(Disposable d) {

            }

            @Override
            public void onHttpNext(Object o) {
                ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    String json = serviceModel.getData();
                    json = EncryptUtil.httpdecrypt(json);
                    Gson gson = new Gson();
                    // Downgrade, renewal, upgrade and InitGroupUpgrade all parse their decrypted
                    // data into the same InitGroupUpgradeBean type.
                    InitGroupUpgradeBean initGroupUpgradeBean = gson.fromJson(json, InitGroupUpgradeBean.class);
                    callBack.onSuccess(initGroupUpgradeBean);
                } else {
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
        });
    }

    /**
     * Renews group gid with the payment password; unlike upgrade and downgrade it sends no
     * prod_id.
     */
    @Override
    public void GroupRenewal(final BaseCallbackListener callBack,  String u_id, String token, String gid, String pay_pwd) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("GroupRenewal", Url.RSA_KRY);
        map.put("method", method);
        //获取param
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        map1.put("gid", gid + "");
        try {
            map1.put("pay_pwd", Md5.getMD516(pay_pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqTime = System.currentTimeMillis() + "";
        map.put("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        // The tag string given to HttpObserver is the name that cancel() later passes to
        // RxActionManagerImpl.
        RetrofitFactory.getInstence().API().GroupRenewal(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<ServiceModel<String>>("GroupRenewal") {
            @Override
            public void onHttpSubscribe(Disposable d) {

            }

            @Override
            public void onHttpNext(Object o) {
                ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    String json = serviceModel.getData();
                    json = EncryptUtil.httpdecrypt(json);
                    Gson gson = new Gson();
                    // A successful renewal is delivered as an InitGroupUpgradeBean, just like the
                    // upgrade result.
                    InitGroupUpgradeBean initGroupUpgradeBean = gson.fromJson(json, InitGroupUpgradeBean.class);
                    callBack.onSuccess(initGroupUpgradeBean);
                } else {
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
        });
    }

    /**
     * Upgrades group gid to product prod_id, with the same field set as GroupDowngrade; the two
     * differ only in the encrypted method name and the endpoint.
     */
    @Override
    public void GroupUpgrade(final BaseCallbackListener callBack,  String u_id, String token, String gid, String prod_id, String pay_pwd) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("GroupUpgrade", Url.RSA_KRY);
        map.put("method", method);
        //获取param
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        map1.put("gid", gid + "");
        map1.put("prod_id", prod_id);
        try {
            // If hashing fails, the request goes out without "pay_pwd", exactly as in
            // GroupDowngrade.
            map1.put("pay_pwd", Md5.getMD516(pay_pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqTime = System.currentTimeMillis() + "";
        map.put("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
            // The reply is handled the same way as the other group calls: status "1" is decrypted
            // and parsed, anything else goes to onFaile.
            RetrofitFactory.getInstence().API().GroupUpgrade(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<ServiceModel<String>>("GroupUpgrade") {
            @Override
            public void onHttpSubscribe(Disposable d) {

            }

            @Override
            public void onHttpNext(Object o) {
                ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    String json = serviceModel.getData();
                    json = EncryptUtil.httpdecrypt(json);
                    Gson gson = new Gson();
                    InitGroupUpgradeBean initGroupUpgradeBean = gson.fromJson(json, InitGroupUpgradeBean.class);
                    callBack.onSuccess(initGroupUpgradeBean);
                } else {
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
        });
    }

    /**
     * Loads the upgrade data for group gid and needs no payment password, so it can run before the
     * user confirms an upgrade or renewal.
     */
    @Override
    public void InitGroupUpgrade(final BaseCallbackListener callBack, String u_id, String token, String gid) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("InitGroupUpgrade", Url.RSA_KRY);
        map.put("method", method);
        //获取param
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        map1.put("gid", gid + "");
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqTime = System.currentTimeMillis() + "";
        map.put("reqtime", reqTime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        // Tagged "InitGroupUpgrade", one of the names passed to RxActionManagerImpl in cancel().
        RetrofitFactory.getInstence().API().InitGroupUpgrade(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<ServiceModel<String>>("InitGroupUpgrade") {
            @Override
            public void onHttpSubscribe(Disposable d) {

            }

            @Override
            public void onHttpNext(Object o) {
                ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    String json = serviceModel.getData();
                    json = EncryptUtil.httpdecrypt(json);
                    Gson gson = new Gson();
                    InitGroupUpgradeBean initGroupUpgradeBean = gson.fromJson(json, InitGroupUpgradeBean.class);
                    callBack.onSuccess(initGroupUpgradeBean);
                } else {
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
        });
    }

    /**
     * Passes RxActionManagerImpl the four tag strings used by this class's observers, which covers
     * every request this model starts.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("InitGroupUpgrade");
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
        RxActionManagerImpl.getInstance().cancel("GroupUpgrade");
        RxActionManagerImpl.getInstance().cancel("GroupRenewal");
    }
}
