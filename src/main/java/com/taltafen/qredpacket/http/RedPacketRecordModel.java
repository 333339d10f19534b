/*
 * Fetches paged histories of the red packets a user has received and sent. Each call builds a
 * signed form map of method, param, reqtime and sign. It sends the map through RetrofitFactory's
 * API on an IO scheduler and reports back on the main thread through the BaseCallbackListener. A
 * decrypted HistoryRedPacketBean goes to onSuccess, a missing or non-"1" status goes to onFaile,
 * and transport failures go to onError. cancel disposes both requests by the same tags handed to
 * HttpObserver.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.HistoryRedPacketBean;
import com.taltafen.qredpacket.contract.RedPacketHistoryContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class RedPacketRecordModel implements RedPacketHistoryContract.RedPacketHistoryModel {

    /**
     * 抢红包历史
     * @param userId
     * @param token
     * @param pageCount
     * @param pageIndex
     */
    @Override
    public void ReceiveHistory_RedPacket(final BaseCallbackListener callBack, String userId, String token, int pageCount, int pageIndex) {
        Map<String, Object> map = new HashMap<>();
        // The endpoint name itself is RSA-encrypted; if encryption fails, httprsa returns null,
        // which is then both stored here and concatenated into the sign input as text.
        String SDmethod = RSAUtil.httprsa("ReceiveHistory_RedPacket", Url.RSA_KRY);
        map.put("method", SDmethod);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", userId);
        map1.put("token", token);
        // Counts are sent as strings: a pageCount of 20 becomes "20" in the JSON.
        map1.put("pageCount", pageCount + "");
        map1.put("pageIndex", pageIndex +"");
        // The business fields are serialized by GsonUtil.mapToJson1 and then passed through
        // EncryptUtil.httpencrypt; this result is what gets signed, so it must exist before the
        // sign is computed.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);

        String sReqTime = System.currentTimeMillis() + "";
        map.put("reqtime", sReqTime);
        String sSignStr = null;
        try {
            // The sign covers method, param and reqtime in that order, followed by Url.API_KEY;
            // e.g. method A, param B and reqtime 123 give the input AB123 plus the key, so
            // changing any of the three map entries afterwards breaks the match. If the digest
            // throws, sign is sent as null.
            sSignStr = Md5.getMD532(SDmethod + param + sReqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sSignStr);
        RetrofitFactory.getInstence().API()
                .ReceiveHistory_RedPacket(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("ReceiveHistory_RedPacket") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object data) {
                        ServiceModel serviceModel= (ServiceModel)data;
                        // Only status "1" counts as success; a null response also goes to onFaile,
                        // which then receives null.
                        if(null == serviceModel || !serviceModel.getStatus().equals("1")){
                            callBack. onFaile(serviceModel);
                            return;
                        }
                        // The data field is passed through EncryptUtil.httpdecrypt before Gson
                        // maps the resulting JSON onto HistoryRedPacketBean.
                        String json = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                        HistoryRedPacketBean model;
                        model = new Gson().fromJson(json, HistoryRedPacketBean.class);
                        callBack.onSuccess(model);
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
                        // Exceptions go through ExceptionHandle.handleException for
                        // classification; other Throwables such as Errors are wrapped as UNKNOWN,
                        // so onError always receives a ResponeThrowable.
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

    /**
     * 发红包历史
     * @param userId
     * @param token
     * @param pageCount
     * @param pageIndex
     */
    @Override
    public void SendHistory_RedPacket(final BaseCallbackListener callBack, String userId, String token, int pageCount, int pageIndex) {
        Map<String, Object> map = new HashMap<>();
        // Same request shape as ReceiveHistory_RedPacket; only the encrypted method name, the API
        // call and the tag differ.
        String SDmethod = RSAUtil.httprsa("SendHistory_RedPacket", Url.RSA_KRY);
        map.put("method", SDmethod);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", userId);
        map1.put("token", token);
        map1.put("pageCount", pageCount + "");
        map1.put("pageIndex", pageIndex +"");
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
                .SendHistory_RedPacket(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("SendHistory_RedPacket") {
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
                        HistoryRedPacketBean model;
                        model = new Gson().fromJson(json, HistoryRedPacketBean.class);
                        callBack.onSuccess(model);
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
        // Each cancel disposes and forgets whatever Disposable is stored under that tag in the
        // shared RxActionManagerImpl map; a tag with nothing stored is ignored.
        RxActionManagerImpl.getInstance().cancel("SendHistory_RedPacket");
        RxActionManagerImpl.getInstance().cancel("ReceiveHistory_RedPacket");
    }
}
