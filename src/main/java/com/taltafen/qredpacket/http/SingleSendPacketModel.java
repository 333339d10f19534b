/*
 * Sends a red packet to one named recipient and fetches the current user's profile. Both methods
 * build the same request: an RSA-encrypted method name, an encrypted JSON param map, a millisecond
 * reqtime, and a sign over those three plus Url.API_KEY. They call RetrofitFactory's API on an IO
 * scheduler and answer on the main thread through BaseCallbackListener. Replies with status "1"
 * are decrypted and parsed, others go to onFaile, and transport errors go to onError. cancel
 * disposes both requests by their tags.
 */
package com.taltafen.qredpacket.http;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.PersonRedPacketContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleSendPacketModel implements PersonRedPacketContract.PersonRedPacketModel {
    /**
     * 发红包
     * @param callBack
     * @param userId
     * @param token
     * @param redPacketName
     * @param amount
     * @param receiverName
     * @param payPassword
     */
    @Override
    public void SendRedPacket_Person(final BaseCallbackListener callBack, String userId, String token, String redPacketName, String amount, String receiverName, String payPassword) {
        Map<String, Object> map = new HashMap<>();
        String SDmethod = RSAUtil.httprsa("SendRedPacket_Person", Url.RSA_KRY);
        map.put("method", SDmethod);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", userId);
        map1.put("token", token);
        // The installed app's version name travels with the payment; it is an empty string if the
        // lookup fails.
        map1.put("version", getVersionName());
        Map<String, String> mapRedPacket = new HashMap<>();
        mapRedPacket.put("r_name", redPacketName);
        mapRedPacket.put("amount", amount);
        // The packet fields nest as a JSON object under m_RedPacket, e.g.
        // {"r_name":"x","amount":"5"}; amount stays the caller's string and is not parsed here.
        map1.put("m_RedPacket", mapRedPacket);
        List<String> list = new ArrayList<>();
        list.add(receiverName);
        // l_name is a JSON array even though this call always puts exactly one receiver name in
        // it.
        map1.put("l_name",list);
        try {
            // Only the Md5.getMD516 result of the pay password enters the payload; if that call
            // throws, pay_pwd is left out of the map and the request is still sent.
            map1.put("pay_pwd", Md5.getMD516(payPassword));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);

        String sReqTime = System.currentTimeMillis() + "";
        map.put("reqtime", sReqTime);
        String sSignStr = null;
        try {
            // Signing must come after param is encrypted, since the sign is computed over the
            // encrypted string rather than the JSON.
            sSignStr = Md5.getMD532(SDmethod + param + sReqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sSignStr);
        RetrofitFactory.getInstence().API()
                .SendRedPacket_Person(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("SendRedPacket_Person") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object data) {
                        ServiceModel serviceModel = (ServiceModel) data;
                        // Anything other than status "1", including a null response, is handed to
                        // onFaile unparsed.
                        if (null == serviceModel || !serviceModel.getStatus().equals("1")) {
                            callBack.onFaile(serviceModel);
                            return;
                        }
                        String json = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                        // The decrypted payload is read as a single JSON string, so a reply of
                        // "A1" in quotes yields A1 as the order number passed to onSuccess.
                        String orderNo = new Gson().fromJson(json, String.class);
                        callBack.onSuccess(orderNo);
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
                        // Exceptions are classified by ExceptionHandle.handleException; any other
                        // Throwable is wrapped as UNKNOWN before reaching onError.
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
     * 获取用户信息
     * @param callBack
     * @param userId
     * @param token
     */
    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String userId, String token) {
        Map<String, Object> map = new HashMap<>();
        // Unlike the send call, the profile request carries only device, u_id and token, with no
        // version field.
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
                        // On success the decrypted JSON is mapped onto UserLoginBean and passed to
                        // onSuccess.
                        String json = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                        UserLoginBean loginBean;
                        loginBean = new Gson().fromJson(json, UserLoginBean.class);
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
        // Because RxActionManagerImpl is one shared map keyed by tag, cancelling "GetUserInfo"
        // here also disposes a GetUserInfo request started by SingleTranferModel if that is the
        // one stored under the tag.
        RxActionManagerImpl.getInstance().cancel("SendRedPacket_Person");
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
    }

    /**
     * Reads versionName of this app's own package through the application instance; any exception,
     * including a missing package, leaves the empty default.
     */
    public String getVersionName() {
        String version = "";
        try {
            PackageManager pm = KTApplication.getInstance().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(KTApplication.getInstance().getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
