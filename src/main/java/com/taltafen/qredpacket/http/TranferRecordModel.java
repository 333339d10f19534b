/*
 * Requests one page of transfer records for a month and hands the decoded list to a
 * BaseCallbackListener. The request map carries four fields: an RSA-encrypted method name, the
 * encrypted JSON of the user parameters, a millisecond timestamp, and an MD5 sign over the first
 * three plus Url.API_KEY. The call runs on the io scheduler and reports on the main thread, under
 * the tag that cancel uses. A reply whose status is not "1" goes to onFaile, and a transport
 * failure goes to onError.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.SearchTransferBean;
import com.taltafen.qredpacket.contract.SearchTransferContract;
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

public class TranferRecordModel implements SearchTransferContract.SearchTransferModel {

    /**
     * The caller (TranferRecordActivity through TransferRecordPresenter) passes page size, page number and the
     * queried month.
     */
    @Override
    public void SearchTransferList(final BaseCallbackListener callBack, String userId, String token, String pageCount, String pageIndex, String QueryMonth) {
        Map<String, Object> map = new HashMap<>();
        String method = RSAUtil.httprsa("SearchTransferList", Url.RSA_KRY);
        map.put("method", method);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", userId);
        map1.put("token", token);
        map1.put("pageCount", pageCount);
        map1.put("pageIndex", pageIndex);
        map1.put("QueryMonth", QueryMonth);
        // Every user parameter travels only inside this one encrypted string, so a new parameter
        // belongs in map1, not map.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        map.put("param", param);
        String reqtime = System.currentTimeMillis() + "";
        map.put("reqtime", reqtime);
        String sign = null;
        try {
            // The sign joins method, param and reqtime in this order, the exact strings already
            // put in map, so none of them may change after this line.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .SearchTransferList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("SearchTransferList") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object o) {
                        ServiceModel<String> serviceModel = (ServiceModel<String>) o;
                        // A null reply also reaches onFaile, with null as its argument, so
                        // listeners must accept null.
                        if (serviceModel == null || !"1".equals(serviceModel.getStatus())) {
                            callBack.onFaile(serviceModel);
                            return;
                        }
                        String json = EncryptUtil.httpdecrypt(serviceModel.getData());
                        // Text that does not parse gives null here, and JSONArrayToList turns null
                        // into an empty list, so onSuccess then receives an empty list instead of
                        // failing.
                        JsonArray jsonArray = GsonUtil.fromJsonToObject(json, JsonArray.class);
                        callBack.onSuccess(new ArrayList<SearchTransferBean>(GsonUtil.JSONArrayToList(jsonArray, SearchTransferBean.class)));
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
                        // Throwables that are not Exceptions skip ExceptionHandle's mapping and
                        // are reported as UNKNOWN.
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
        // This tag is the one given to the HttpObserver above, and the two must stay equal for
        // cancel to reach this request.
        RxActionManagerImpl.getInstance().cancel("SearchTransferList");
    }
}
