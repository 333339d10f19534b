/*
 * Implements the bank-card model contract with three signed requests, for the default bank card,
 * the bank card list and the user info, and hands decoded results to a BaseCallbackListener. Each
 * method builds the same envelope: the operation name passed through RSAUtil.httprsa as method, a
 * JSON body of device, u_id and token passed through EncryptUtil.httpencrypt as param, the current
 * time as reqtime, and an MD5 sign. Replies are observed on the Android main thread. Status "1"
 * leads to decrypting data and calling onSuccess, any other reply goes to onFaile, and transport
 * errors go to onError. cancel uses the same tags the observers were created with.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.BankCardContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields. Every call builds fresh maps, so concurrent calls share no request state.
 */
public class AccountModel implements BankCardContract.BankCardModel {
    /**
     * Fetches the default card. On status "1" the callback receives one GetBankCardListBean.
     * Otherwise it receives the raw ServiceModel, which may be null.
     */
    @Override
    public void GetBankCardDefault(BaseCallbackListener callBack, String uid, String token) {
        // Copied into a final local so the anonymous observer below can capture it.
        final BaseCallbackListener httpCallBack = callBack;
        Map<String, Object> baseMap = new HashMap<>();
        // The operation name travels only in this transformed form. The same transformed string is
        // also hashed into the sign, so it must be ready before the sign is computed.
        String method =  RSAUtil.httprsa("GetBankCardDefault",Url.RSA_KRY);
        baseMap.put("method", method);

        Map<String, Object> rootMap = new HashMap<>();
        // device, u_id and token make up the whole body for this call. They are serialized to JSON
        // and then transformed, so the server sees them only inside the param string.
        rootMap.put("device", "2");
        rootMap.put("u_id", uid);
        rootMap.put("token", token);
        String js = GsonUtil.mapToJson1(rootMap);
        String param = EncryptUtil.httpencrypt(js);
        baseMap.put("param", param);
        // reqtime is the decimal string of System.currentTimeMillis(). It goes into both the form
        // and the sign, so both must use this one variable rather than reading the clock twice.
        String reqtime = System.currentTimeMillis()+"";
        baseMap.put("reqtime", reqtime);
        // sign = MD5 of method + param + reqtime + API key
        String sigin = null;
        // The sign is computed over the already-transformed method and param, not the plain JSON.
        // If MD5 is unavailable, the exception is only printed and sign stays null.
        try {
            sigin = Md5.getMD532(method+param+reqtime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseMap.put("sign", sigin);

            // The request is subscribed on the io scheduler and observed on the Android main
            // thread, so every httpCallBack method runs on the UI thread. The tag passed to
            // HttpObserver is the same string that cancel passes to RxActionManagerImpl.
            RetrofitFactory.getInstence().API()
                    .GetBankCardDefault(baseMap)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<ServiceModel<String>>("GetBankCardDefault") {
                        @Override
                        public void onHttpSubscribe(Disposable d) {
                        }

                        @Override
                        public void onHttpNext(Object o) {
                            ServiceModel<String> smdel=(ServiceModel<String>)o;
                            // Only status "1" counts as success, and data is decrypted only on
                            // that path. A null reply, or any other status, reaches onFaile
                            // unchanged.
                            if (smdel!=null&&smdel.getStatus().equals("1")) {
                                String s= EncryptUtil.httpdecrypt(smdel.getData());
                             Gson gson=  new Gson();
                                // The decrypted text must be a single JSON object for Gson to map
                                // it onto GetBankCardListBean.
                                GetBankCardListBean bean= gson.fromJson(s, GetBankCardListBean.class);
                               httpCallBack.onSuccess(bean);
                            }else {
                                httpCallBack.onFaile(smdel);
                            }
                        }

                        @Override
                        public void onHttpError(Throwable ex) {
                            // Exceptions go through ExceptionHandle.handleException to be
                            // classified. Any other Throwable, such as an Error, is wrapped with
                            // ERROR.UNKNOWN, so onError always receives a ResponeThrowable.
                            ExceptionHandle.ResponeThrowable responeThrowable = ex instanceof Exception
                                    ? ExceptionHandle.handleException(ex) :
                                    new ExceptionHandle.ResponeThrowable(ex, ExceptionHandle.ERROR.UNKNOWN);
                            httpCallBack.onError(responeThrowable);
                        }

                        @Override
                        public void onHttpComplete() {

                        }
                    });
    }

    /**
     * Uses the same envelope as GetBankCardDefault, but the reply data is a JSON array and the
     * callback receives a List of GetBankCardListBean.
     */
    @Override
    public void GetBankCardList(BaseCallbackListener callBack, String uid, String token) {
        final BaseCallbackListener httpCallBack = callBack;
        Map<String, Object> baseMap = new HashMap<>();
        String method = RSAUtil.httprsa("GetBankCardList",Url.RSA_KRY);
        baseMap.put("method", method);

        Map<String, Object> rootMap = new HashMap<>();
        rootMap.put("device", "2");
        rootMap.put("u_id", uid);
        rootMap.put("token", token);
        String js = GsonUtil.mapToJson1(rootMap);
        String param = EncryptUtil.httpencrypt(js);
        baseMap.put("param", param);
        String reqtime = System.currentTimeMillis()+"";
        baseMap.put("reqtime", reqtime);
        // sign = MD5 of method + param + reqtime + API key
        String sigin = null;
        try {
            sigin = Md5.getMD532(method+param+reqtime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseMap.put("sign", sigin);

        RetrofitFactory.getInstence().API()
                .GetBankCardList(baseMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetBankCardList") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object o) {
                        ServiceModel<String> smdel=(ServiceModel<String>)o;
                        if (smdel!=null&&smdel.getStatus().equals("1")) {
                            String s= EncryptUtil.httpdecrypt(smdel.getData());
                            // The text is first read as a Gson JsonArray and then converted by
                            // GsonUtil.JSONArrayToList. The empty ArrayList created on the next
                            // line is replaced by that result.
                            JsonArray jsArr= GsonUtil.fromJsonToObject(s, JsonArray.class);
                            List<GetBankCardListBean> sBbean = new ArrayList<GetBankCardListBean>();
                            sBbean= GsonUtil.JSONArrayToList(jsArr, GetBankCardListBean.class);
                            httpCallBack.onSuccess(sBbean);
                        }else {
                            httpCallBack.onFaile(smdel);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable ex) {
                        ExceptionHandle.ResponeThrowable responeThrowable = ex instanceof Exception
                                ? ExceptionHandle.handleException(ex) :
                                new ExceptionHandle.ResponeThrowable(ex, ExceptionHandle.ERROR.UNKNOWN);
                        httpCallBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }

    /**
     * Sends the same request and delivers the same List result as GetBankCardList, under the same
     * observer tag. A cancel for "GetBankCardList" therefore reaches calls from either method.
     */
    @Override
    public void GetBankCardList1(BaseCallbackListener callBack, String uid, String token) {
        final BaseCallbackListener httpCallBack = callBack;
        Map<String, Object> baseMap = new HashMap<>();
        String method = RSAUtil.httprsa("GetBankCardList",Url.RSA_KRY);
        baseMap.put("method", method);

        Map<String, Object> rootMap = new HashMap<>();
        rootMap.put("device", "2");
        rootMap.put("u_id", uid);
        rootMap.put("token", token);
        String js = GsonUtil.mapToJson1(rootMap);
        String param = EncryptUtil.httpencrypt(js);
        baseMap.put("param", param);
        String reqtime = System.currentTimeMillis()+"";
        baseMap.put("reqtime", reqtime);
        // sign = MD5 of method + param + reqtime + API key
        String sigin = null;
        try {
            sigin = Md5.getMD532(method+param+reqtime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseMap.put("sign", sigin);

        RetrofitFactory.getInstence().API()
                .GetBankCardList(baseMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetBankCardList") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object o) {
                        ServiceModel<String> smdel=(ServiceModel<String>)o;
                        if (smdel!=null&&smdel.getStatus().equals("1")) {
                            String s= EncryptUtil.httpdecrypt(smdel.getData());
                            JsonArray jsArr= GsonUtil.fromJsonToObject(s, JsonArray.class);
                            List<GetBankCardListBean> sBbean = new ArrayList<GetBankCardListBean>();
                            sBbean= GsonUtil.JSONArrayToList(jsArr, GetBankCardListBean.class);
                            httpCallBack.onSuccess(sBbean);
                        }else {
                            httpCallBack.onFaile(smdel);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable ex) {
                        ExceptionHandle.ResponeThrowable responeThrowable = ex instanceof Exception
                                ? ExceptionHandle.handleException(ex) :
                                new ExceptionHandle.ResponeThrowable(ex, ExceptionHandle.ERROR.UNKNOWN);
                        httpCallBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }
    /**
     * Fetches user info with the same envelope. Success delivers one UserLoginBean parsed from the
     * decrypted data.
     */
    @Override
    public void GetUserInfo(BaseCallbackListener callBack, String uid, String token) {
        final BaseCallbackListener httpCallBack = callBack;
        Map<String, Object> baseMap = new HashMap<>();
        String method = RSAUtil.httprsa("GetUserInfo",Url.RSA_KRY);
        baseMap.put("method", method);

        Map<String, Object> rootMap = new HashMap<>();
        rootMap.put("device", "2");
        rootMap.put("u_id", uid);
        rootMap.put("token", token);
        String js = GsonUtil.mapToJson1(rootMap);
        String param = EncryptUtil.httpencrypt(js);
        baseMap.put("param", param);
        String reqtime = System.currentTimeMillis()+"";
        baseMap.put("reqtime", reqtime);
        // sign = MD5 of method + param + reqtime + API key
        String sigin = null;
        try {
            sigin = Md5.getMD532(method+param+reqtime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        baseMap.put("sign", sigin);

        RetrofitFactory.getInstence().API()
                .GetUserInfo(baseMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object o) {
                        ServiceModel<String> smdel=(ServiceModel<String>)o;
                        if (smdel!=null&&smdel.getStatus().equals("1")) {
                            String s= EncryptUtil.httpdecrypt(smdel.getData());
                            Gson gson=  new Gson();
                            UserLoginBean  bean= gson.fromJson(s, UserLoginBean.class);
                            httpCallBack.onSuccess(bean);
                        }else {
                            httpCallBack.onFaile(smdel);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable ex) {
                        ExceptionHandle.ResponeThrowable responeThrowable = ex instanceof Exception
                                ? ExceptionHandle.handleException(ex) :
                                new ExceptionHandle.ResponeThrowable(ex, ExceptionHandle.ERROR.UNKNOWN);
                        httpCallBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }

    /**
     * Passes each observer tag to RxActionManagerImpl.cancel. These three tags cover all four
     * request methods, because GetBankCardList1 reuses the GetBankCardList tag. Any new request
     * method needs its tag listed here too.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
        RxActionManagerImpl.getInstance().cancel("GetBankCardList");
        RxActionManagerImpl.getInstance().cancel("GetBankCardDefault");
    }
}
