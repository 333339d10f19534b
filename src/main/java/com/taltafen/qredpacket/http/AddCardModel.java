/*
 * Implements the add-bank-card contract with two signed requests: one submits a new card and one
 * fetches the bank list. Both build the shared envelope: a transformed method name, an encrypted
 * JSON param carrying device, u_id and token, a reqtime and an MD5 sign. Both subscribe on the io
 * scheduler and report to the BaseCallbackListener on the Android main thread. GetBankDict
 * delivers a parsed list, while AddBankCard passes the decrypted reply through as a string. cancel
 * hands both observer tags to RxActionManagerImpl.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.GetBankDictBean;
import com.taltafen.qredpacket.contract.AddBankCardContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCardModel implements AddBankCardContract.AddBankCardModel {


    /**
     * Sends the card number, bank name and phone for the user. On status "1" the callback gets the
     * decrypted data string unparsed; otherwise it gets the raw ServiceModel.
     */
    public  void AddBankCard(BaseCallbackListener callBack, String uid, String token, String BankCard, String BankName, String phone){
        final BaseCallbackListener httpCallBack = callBack;
        Map<String, Object> baseMap = new HashMap<>();
        String method = RSAUtil.httprsa("AddBankCard",Url.RSA_KRY);
        baseMap.put("method", method);
        Map<String, Object> rootMap = new HashMap<>();
        rootMap.put("device", "2");
        rootMap.put("u_id", uid);
        rootMap.put("token", token);
        // phone sits at the top level of the body, next to u_id, while the card fields do not.
        rootMap.put("phone", phone);
        // bankNo and bankName are grouped in their own map under m_BankCard, so they are
        // serialized as a nested object. Renaming these keys changes the JSON the server receives.
        HashMap<String,String> Bmap=new HashMap<String,String>();
        Bmap.put("bankNo", BankCard);
        Bmap.put("bankName",BankName );
        rootMap.put("m_BankCard", Bmap);

        // The nested map is serialized along with the outer one before transformation, so the sign
        // below also covers the card fields.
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
                .AddBankCard(baseMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("AddBankCard") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object s) {
                        ServiceModel<String> smdel= (ServiceModel<String>) s;
                        // Only status "1" is success. A null reply, or any other status, is passed
                        // to onFaile as is.
                        if (smdel!=null&&smdel.getStatus().equals("1")) {
                            String dec= EncryptUtil.httpdecrypt(smdel.getData());
                            httpCallBack.onSuccess(dec);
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
     * Fetches the bank list with only device, u_id and token in the body. Success yields a List of
     * GetBankDictBean built from the decrypted JSON array.
     */
    public  void GetBankDict(BaseCallbackListener callBack, String uid, String token){
            final BaseCallbackListener httpCallBack = callBack;
            Map<String, Object> baseMap = new HashMap<>();
            String method = RSAUtil.httprsa("GetBankDict",Url.RSA_KRY);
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
                .GetBankDict(baseMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetBankDict") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object o) {
                        ServiceModel<String> smdel=(ServiceModel<String>)o;
                        if (smdel!=null&&smdel.getStatus().equals("1")) {
                            String s= EncryptUtil.httpdecrypt(smdel.getData());
                            // The decrypted text is read as a JsonArray and mapped to
                            // GetBankDictBean by GsonUtil.JSONArrayToList. The ArrayList made on
                            // the next line is replaced by that result.
                            JsonArray jsArr= GsonUtil.fromJsonToObject(s, JsonArray.class);
                            List<GetBankDictBean> sBbean = new ArrayList<GetBankDictBean>();
                            sBbean= GsonUtil.JSONArrayToList(jsArr, GetBankDictBean.class);
                            httpCallBack.onSuccess(sBbean);
                        }else {
                            httpCallBack.onFaile(smdel);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable ex) {
                        // Throwables that are not Exceptions get ERROR.UNKNOWN, so onError always
                        // receives a ResponeThrowable.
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
     * Passes the two observer tags used above, GetBankDict and AddBankCard, to
     * RxActionManagerImpl.cancel.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("GetBankDict");
        RxActionManagerImpl.getInstance().cancel("AddBankCard");
    }
}
