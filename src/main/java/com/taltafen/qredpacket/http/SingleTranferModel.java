/*
 * Transfers an amount from the current user to another user and fetches the current user's
 * profile. Both use the same request pipeline as the other models: an RSA-encrypted method name,
 * an encrypted JSON param map, a millisecond reqtime, and a sign over those three plus
 * Url.API_KEY. Calls run on an IO scheduler and results return on the main thread through
 * BaseCallbackListener. Decrypted beans go to onSuccess, non-"1" statuses to onFaile, and
 * transport failures to onError. cancel disposes both requests by their tags.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.AddOrderTransferContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SingleTranferModel implements AddOrderTransferContract.AddOrderTransferModel {


    /**
     * 点对点转账
     * @param callBack
     * @param userId
     * @param token
     * @param toUserId
     * @param amount
     * @param note
     * @param payPassword
     */
    @Override
    public void AddOrderTransfer(final BaseCallbackListener callBack, String userId, String token,
                                 String toUserId, String amount, String note, String payPassword) {
        Map<String, Object> map = new HashMap<>();
        String SDmethod = RSAUtil.httprsa("AddOrderTransfer", Url.RSA_KRY);
        map.put("method", SDmethod);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", userId);
        map1.put("token", token);
        // The recipient is identified by user id in to_uid, while amount and note travel as the
        // caller's strings without checks here.
        map1.put("to_uid", toUserId);
        map1.put("amount", amount);
        map1.put("note", note);
        try {
            // Only the Md5.getMD516 result of the pay password goes into the payload; if hashing
            // throws, pay_pwd is omitted and the request is still sent.
            map1.put("pay_pwd", Md5.getMD516(payPassword));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Serialize first, then encrypt; the encrypted param is the exact text that the sign
        // covers later.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);

        String sReqTime = System.currentTimeMillis() + "";
        map.put("reqtime", sReqTime);
        String sSignStr = null;
        try {
            // E.g. method A, param B and reqtime 123 give the signed input AB123 followed by
            // Url.API_KEY; altering any of those three map entries after this point breaks the
            // match. A failed digest leaves sign null.
            sSignStr = Md5.getMD532(SDmethod + param + sReqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sSignStr);
        RetrofitFactory.getInstence().API()
                .AddOrderTransfer(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("AddOrderTransfer") {
                    // onHttpSubscribe and onHttpComplete are left empty; every outcome reaches the
                    // listener through onHttpNext or onHttpError.
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object data) {
                        ServiceModel serviceModel= (ServiceModel)data;
                        // Status "1" is the only success; a null response is passed to onFaile as
                        // null.
                        if(null == serviceModel || !serviceModel.getStatus().equals("1")){
                            callBack. onFaile(serviceModel);
                            return;
                        }
                        String json = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                        AddOrderTransferBean addOrderTransferBean;
                        // The decrypted data string is parsed into AddOrderTransferBean for
                        // onSuccess.
                        addOrderTransferBean = new Gson().fromJson(json, AddOrderTransferBean.class);
                        callBack.onSuccess(addOrderTransferBean);
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
                        // Exceptions are classified by ExceptionHandle.handleException; Errors and
                        // other Throwables are wrapped as UNKNOWN so onError always gets a
                        // ResponeThrowable.
                        if(e instanceof Exception){
                            responeThrowable = ExceptionHandle.handleException(e);
                        }else {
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
    public void GetUserInfo(final BaseCallbackListener callBack, String userId, String token) {
        Map<String, Object> map = new HashMap<>();
        // Builds the same request as GetUserInfo in SingleSendPacketModel, down to the
        // "GetUserInfo" tag.
        String SDmethod = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        map.put("method", SDmethod);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", userId);
        map1.put("token", token);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);

        String sReqTime = System.currentTimeMillis() + "";
        map.put("reqtime", sReqTime);
        String sSignStr = null;
        try {
            sSignStr = Md5.getMD532(SDmethod + param + sReqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sSignStr);
        RetrofitFactory.getInstence().API()
                .GetUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object data) {
                        ServiceModel serviceModel= (ServiceModel)data;
                        if(null == serviceModel || !serviceModel.getStatus().equals("1")){
                            callBack. onFaile(serviceModel);
                            return;
                        }
                        String json = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                        UserLoginBean loginBean;
                        loginBean = new Gson().fromJson(json, UserLoginBean.class);
                        // onSuccess receives a UserLoginBean here, while AddOrderTransfer delivers
                        // an AddOrderTransferBean through the same listener type, so the caller
                        // must know which request answered.
                        callBack.onSuccess(loginBean);
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
                        if(e instanceof Exception){
                            responeThrowable = ExceptionHandle.handleException(e);
                        }else {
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
        // The GetUserInfo tag is shared with SingleSendPacketModel in the one RxActionManagerImpl
        // map, so this cancels whichever GetUserInfo request is currently stored under it.
        RxActionManagerImpl.getInstance().cancel("AddOrderTransfer");
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
    }
}
