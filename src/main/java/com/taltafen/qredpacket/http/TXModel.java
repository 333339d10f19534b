/*
 * Makes the withdrawal screen's four backend calls: the user profile, the bank card list, the
 * withdrawal rules and the cash application. Each method builds the same signed form map and posts
 * it through the shared Retrofit API on an IO thread. The reply is handled on the main thread:
 * status "1" data is decrypted and parsed for callBack.onSuccess, any other envelope goes to
 * onFaile, and transport errors go to onError. Each subscription carries its method name, which
 * cancel uses to stop it.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.GetTiXianRuleBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.TiXianContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TXModel implements TiXianContract.TiXianModel {

    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String userId, String token) {
        // The outer map holds the form fields that are sent as they are. The inner map1 holds the
        // business fields, which are JSON-encoded and then encrypted into the single param field.
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        map.put("method", method);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", userId);
        map1.put("token", token);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        // reqtime is the current time in milliseconds, as text. It is part of the signed string,
        // so the value sent must be the one that was signed.
        String reqtime = System.currentTimeMillis() + "";
        map.put("reqtime", reqtime);
        String sign = null;
        try {
            // The sign joins the encrypted method, the encrypted param, reqtime and the API key in
            // that order. If MD5 is unavailable, sign stays null and is still sent.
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
                        // onFaile with the envelope, which may be null.
                        if (serviceModel == null || !"1".equals(serviceModel.getStatus())) {
                            callBack.onFaile(serviceModel);
                            return;
                        }
                        // data holds encrypted JSON; decrypting it gives the plain JSON that Gson
                        // parses.
                        String json = EncryptUtil.httpdecrypt(serviceModel.getData());
                        callBack.onSuccess(new Gson().fromJson(json, UserLoginBean.class));
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
                        // Exceptions are mapped by ExceptionHandle. Any other Throwable, such as
                        // an Error, is reported as UNKNOWN.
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
    public void GetBankCardList(final BaseCallbackListener callBack, String userId, String token) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("GetBankCardList", Url.RSA_KRY);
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
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .GetBankCardList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetBankCardList") {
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
                        // The reply is parsed as a JsonArray and each element is converted to
                        // GetBankCardListBean. The ArrayList handed on is empty when the array is
                        // empty.
                        JsonArray jsonArray = GsonUtil.fromJsonToObject(json, JsonArray.class);
                        callBack.onSuccess(new ArrayList<GetBankCardListBean>(GsonUtil.JSONArrayToList(jsonArray, GetBankCardListBean.class)));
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

    @Override
    public void GetTiXianRule(final BaseCallbackListener callBack, String userId, String token) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("GetTiXianRule", Url.RSA_KRY);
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
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .GetTiXianRule(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetTiXianRule") {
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
                        callBack.onSuccess(new Gson().fromJson(json, GetTiXianRuleBean.class));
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
     * The caller (WithdrawPresenter.submitWithdraw, from TXActivity) passes the card id, then the amount, then
     * the plain pay password.
     */
    @Override
    public void SubmitCashApply(final BaseCallbackListener callBack, String userId, String token, String bankCardId, String amount, String payPwd) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("SubmitCashApply", Url.RSA_KRY);
        map.put("method", method);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", userId);
        map1.put("token", token);
        // The card id and amount are sent as the given strings, with no checks here, so the server
        // decides whether they are valid.
        map1.put("bank_id", bankCardId);
        map1.put("amount", amount);
        try {
            // The password is sent only in its getMD516 form. If hashing throws, pay_pwd is left
            // out of the request entirely.
            map1.put("pay_pwd", Md5.getMD516(payPwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        map.put("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .SubmitCashApply(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("SubmitCashApply") {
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
                        // On success the decrypted JSON string is passed on unparsed.
                        callBack.onSuccess(json);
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

    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
        RxActionManagerImpl.getInstance().cancel("GetBankCardList");
        RxActionManagerImpl.getInstance().cancel("GetTiXianRule");
        RxActionManagerImpl.getInstance().cancel("SubmitCashApply");
    }
}
