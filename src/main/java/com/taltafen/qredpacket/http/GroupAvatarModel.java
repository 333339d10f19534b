/*
 * Sends a request to change a group's avatar image and reports the outcome to a
 * BaseCallbackListener. The method name is RSA-processed with a key, the user fields are turned
 * into JSON and encrypted, and an MD5 signature covers the method, the param, the request time and
 * the API key. The call runs on the io scheduler and its results arrive on the Android main
 * thread. The observer is given the tag "UpdateGroupAvatar", which cancel() also passes to
 * RxActionManagerImpl.
 */
package com.taltafen.qredpacket.http;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.contract.BlankContract;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class GroupAvatarModel implements BlankContract.BlankModel {

    /**
     * callBack gets onSuccess with the decrypted data string, onFaile with the response model when
     * status is not "1", or onError when the request itself fails.
     */
    public void UpdateGroupAvatar(final BaseCallbackListener callBack, String u_id, String token, String gid, String u_headimgurl) {
        Map<String,Object> map=new HashMap<String,Object>();
        String method = RSAUtil.httprsa("UpdateGroupAvatar", Url.RSA_KRY);
        map.put("method",method);
        Map<String,Object> map1=new HashMap<String,Object>();
        // "device" is sent as the fixed string "2" with every request.
        map1.put( "device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        map1.put("u_headimgurl", u_headimgurl);
        map1.put("gid", gid);
        // Only these user fields are encrypted; method, reqtime and sign travel beside them in the
        // outer map.
        String param=EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        // Epoch milliseconds as a string, which is also part of the signature.
        String reqtime=System.currentTimeMillis()+"";
        map.put("reqtime", reqtime);
        String sign = null;
        try {
            // The signature covers the already-encrypted param, so it is computed after
            // encryption; if MD5 is unavailable, the stack trace is printed and sign is sent as
            // null.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .UpdateGroupAvatar(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("UpdateGroupAvatar") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHttpNext(Object response) {
                        ServiceModel<String> resultModel = (ServiceModel<String>) response;
                        if (resultModel!=null && resultModel.getStatus().equals("1")) {
                            // The data field is decrypted with EncryptUtil before it is handed to
                            // onSuccess.
                            String s = EncryptUtil.httpdecrypt(resultModel.getData());
                            callBack.onSuccess(s);
                        } else {
                            callBack.onFaile(resultModel);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable error = null;
                        // Exceptions are sorted by ExceptionHandle, while other Throwables such as
                        // Errors are wrapped as UNKNOWN.
                        if (e instanceof Exception) {
                            error = ExceptionHandle.handleException(e);
                        }else {
                            error = new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.ERROR.UNKNOWN);
                        }
                        callBack.onError(error);
                    }

                    @Override
                    public void onHttpComplete() {

                    }
                });
    }


    @Override
    public void cancel() {
        // Uses the same tag that was given to the HttpObserver in UpdateGroupAvatar.
        RxActionManagerImpl.getInstance().cancel("UpdateGroupAvatar");
    }
}
