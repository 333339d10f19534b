/*
 * Makes the pay-by-collect-code screen's two backend calls: loading the user profile and paying
 * another user. Both build the signed, encrypted form the other models use and post it through the
 * shared Retrofit API. Replies are handled on the main thread. Status "1" data is decrypted into
 * UserLoginBean or AddOrderTransferBean; other envelopes go to onFaile and transport errors to
 * onError. cancel stops both calls by their names.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.AddFriendCollectContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class TranferByBackModel implements AddFriendCollectContract.AddFriendCollectModel {

    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String userId, String token) {
        // map holds the plain form fields. map1 is encoded to JSON and encrypted into param, so it
        // never travels as plain text.
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        map.put("method", method);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", userId);
        map1.put("token", token);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        map.put("reqtime", reqtime);
        String sign = null;
        try {
            // The sign joins the encrypted method, the encrypted param, reqtime and the API key,
            // in that order; if MD5 is unavailable it stays null.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .GetUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object o) {
                        ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                        // A null envelope, or any status other than "1" (including "99"), goes to
                        // onFaile.
                        if (serviceModel == null || !"1".equals(serviceModel.getStatus())) {
                            callBack.onFaile(serviceModel);
                            return;
                        }
                        String json = EncryptUtil.httpdecrypt(serviceModel.getData());
                        callBack.onSuccess(new Gson().fromJson(json, UserLoginBean.class));
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
                        if (e instanceof Exception) {
                            responeThrowable = ExceptionHandle.handleException(e);
                        } else {
                            responeThrowable = new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.ERROR.UNKNOWN);
                        }
                        callBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {
                    }
                });
    }

    /**
     * Pays the user behind a collect code. The caller (TranferByBackActivity through UserInfoPresenter2) passes
     * the target user id, the amount, the note and the plain pay password.
     */
    @Override
    public void AddFriendCollect(final BaseCallbackListener callBack, String userId, String token, String toUserId, String amount, String note, String payPwd) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("AddFriendCollect", Url.RSA_KRY);
        map.put("method", method);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", userId);
        map1.put("token", token);
        // to_uid, amount and note go into the encrypted param unchanged; nothing is validated
        // here.
        map1.put("to_uid", toUserId);
        map1.put("amount", amount);
        map1.put("note", note);
        try {
            // The password travels only in its getMD516 form. If hashing throws, pay_pwd is left
            // out and the request is still sent.
            map1.put("pay_pwd", Md5.getMD516(payPwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        map.put("reqtime", reqtime);
        String sign = null;
        // The sign is computed after param is final, so any field added to map1 later would not be
        // covered.
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .AddFriendCollect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("AddFriendCollect") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object o) {
                        ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                        if (serviceModel == null || !"1".equals(serviceModel.getStatus())) {
                            callBack.onFaile(serviceModel);
                            return;
                        }
                        String json = EncryptUtil.httpdecrypt(serviceModel.getData());
                        // A successful payment reply is parsed into AddOrderTransferBean.
                        callBack.onSuccess(new Gson().fromJson(json, AddOrderTransferBean.class));
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
                        // Exceptions are mapped by ExceptionHandle; any other Throwable is
                        // reported as UNKNOWN.
                        if (e instanceof Exception) {
                            responeThrowable = ExceptionHandle.handleException(e);
                        } else {
                            responeThrowable = new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.ERROR.UNKNOWN);
                        }
                        callBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {
                    }
                });
    }

    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
        RxActionManagerImpl.getInstance().cancel("AddFriendCollect");
    }
}
