/*
 * Loads one page of upgrade order records for a group and month, returning them as a list of
 * GetOrderUpgradeBean. Paging and the month filter travel as strings inside the encrypted param,
 * which is signed together with method and reqtime before posting. On status "1" the decrypted
 * reply is read as a JSON array and converted element by element. Other statuses go to the
 * callback's onFaile and transport errors to its onError. The tag "GetOrderUpgrade" ties the
 * observer to cancel.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.GetOrderUpgradeBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.contract.OrderUpgradeContract;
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

public class GroupImproveRecordModel implements OrderUpgradeContract.OrderUpgradeModel {

    @Override
    public void GetOrderUpgrade(final BaseCallbackListener callBack, String u_id, String token, String gid, String pageCount, String pageIndex, String QueryMonth) {
        Map<String,Object> map=new HashMap<String,Object>();
        String method = RSAUtil.httprsa("GetOrderUpgrade", Url.RSA_KRY);
        map.put("method",method);
        Map<String,Object> map1=new HashMap<String,Object>();
        map1.put( "device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        // pageIndex, pageCount and QueryMonth are passed through untouched with no range or format
        // check here, so the caller decides which page number comes first.
        map1.put("QueryMonth", QueryMonth);
        map1.put("pageIndex", pageIndex);
        map1.put("pageCount", pageCount);
        // Concatenating with "" forces a String, so a null gid becomes the text "null".
        map1.put( "gid","" +gid);
        String param = GsonUtil.mapToJson1(map1);
        String param1 = EncryptUtil.httpencrypt(param);
        map.put("param", param1);
        String reqtime=System.currentTimeMillis()+"";
        map.put("reqtime", reqtime);
        String sign = null;
        try {
            // The hash order is method, encrypted param1, reqtime, then Url.API_KEY. If MD5 cannot
            // be loaded, a null sign is still placed in the map.
            sign = Md5.getMD532(method + param1 + reqtime +Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .GetOrderUpgrade(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetOrderUpgrade") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHttpNext(Object response) {
                        ServiceModel<String> resultModel = (ServiceModel<String>) response;
                        if (resultModel!=null && resultModel.getStatus().equals("1")) {
                            String s=EncryptUtil.httpdecrypt(resultModel.getData());
                            // The decrypted data must parse as a JSON array;
                            // GsonUtil.JSONArrayToList then maps its elements onto
                            // GetOrderUpgradeBean for onSuccess.
                            JsonArray lists = GsonUtil.fromJsonToObject(s, JsonArray.class);
                            List<GetOrderUpgradeBean> beanList = new ArrayList<>();
                            beanList = GsonUtil.JSONArrayToList(lists, GetOrderUpgradeBean.class);
                            callBack.onSuccess(beanList);
                        } else {
                            callBack.onFaile(resultModel);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable error = null;
                        if (e instanceof Exception) {
                            // Exceptions are translated by ExceptionHandle; any other Throwable
                            // falls to the UNKNOWN branch.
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
        RxActionManagerImpl.getInstance().cancel("GetOrderUpgrade");
    }
}
