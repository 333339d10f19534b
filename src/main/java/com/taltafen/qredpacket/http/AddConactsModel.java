/*
 * Fetches the full group list for the group-list contract, optionally narrowed by a group id or
 * name. The request uses the same signed envelope as the other models, adding gid and g_name to
 * the param body only when they are given. The decrypted reply array is delivered on the Android
 * main thread as a List of LgroupAll.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.contract.GroupListContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddConactsModel implements GroupListContract.GroupListModel{



    /**
     * Sends u_id and token plus the optional filters. Status "1" yields a list of LgroupAll. Any
     * other status, or a null reply, yields the raw ServiceModel, and transport errors yield a
     * ResponeThrowable.
     */
    @Override
    public void GetGroupListAll(BaseCallbackListener callBack, String uid, String token, String gid, String gname) {
        final BaseCallbackListener httpCallBack = callBack;
        Map<String, Object> baseMap = new HashMap<>();

        String method = RSAUtil.httprsa("GetGroupListAll",Url.RSA_KRY);
        baseMap.put("method", method);

        Map<String, Object> rootMap = new HashMap<>();
        rootMap.put("device", "2");
        rootMap.put("u_id", uid);
        rootMap.put("token", token);
        // Filters that StringUtils2.isEmpty reports as empty are left out of the body rather than
        // sent blank. For example, gid "" with gname "abc" gives a body with g_name only, and both
        // empty gives just device, u_id and token.
        if (!StringUtils2.isEmpty(gid)) {
            rootMap.put("gid", gid);
        }
        if (!StringUtils2.isEmpty(gname)) {
            rootMap.put("g_name", gname);
        }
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
                .GetGroupListAll(baseMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetGroupListAll") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object o) {
                        ServiceModel<String> smdel=(ServiceModel<String>)o;
                        if (smdel!=null&&smdel.getStatus().equals("1")) {
                            String s= EncryptUtil.httpdecrypt(smdel.getData());
                            // The reply data must decrypt to a JSON array. It is read as a
                            // JsonArray and mapped into LgroupAll beans by
                            // GsonUtil.JSONArrayToList.
                            JsonArray jsArr= GsonUtil.fromJsonToObject(s, JsonArray.class);
                            List<LgroupAll> sBbean = new ArrayList<LgroupAll>();
                            sBbean = GsonUtil.JSONArrayToList(jsArr, LgroupAll.class);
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
     * Passes the single GetGroupListAll tag, used by the observer above, to
     * RxActionManagerImpl.cancel.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("GetGroupListAll");
    }
}
