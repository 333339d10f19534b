/*
 * Fetches one page of card transfer records for a user and delivers them as a list of
 * CardTransferRecordBean. The request uses the shared envelope: an encrypted JSON param, an
 * RSA-encrypted method name, a millisecond reqtime and an MD5 sign over method, param, reqtime and
 * Url.API_KEY. On the main thread, data from a status "1" reply is decrypted, parsed as a JSON
 * array and mapped to beans. Other replies go to onFaile and errors go through ExceptionHandle.
 * cancel() stops the request by its "CardTransferRecord" tag.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.JsonArray;
import com.taltafen.qredpacket.Mode.CardTransferRecordBean;
import com.taltafen.qredpacket.contract.CardTransferRecordContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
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

public class CZRecordModel implements CardTransferRecordContract.CardTransferRecordModel {

    //提现/充值记录查询
    @Override
    public void CardTransferRecord(final BaseCallbackListener callBack,
                                   String u_id,String token, String pageCount, String pageIndex) {
        Map<String, Object> m_param =new HashMap<>();
        String method = RSAUtil.httprsa("CardTransferRecord", Url.RSA_KRY);
        m_param.put("method", method);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("device","2");
        // u_id and token identify the user's session and are sent unchanged inside the encrypted
        // param.
        param.put("u_id",u_id);
        param.put("token",token);
        // Paging values stay strings and are passed through as given; no range or number check is
        // made here.
        param.put("pageIndex",pageIndex);
        param.put("pageCount",pageCount);

        String Param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        m_param.put("param", Param);

        //时间戳
        String reqtime=System.currentTimeMillis()+"";
        m_param.put("reqtime", reqtime);
        //sign
        String sign = null;
        try {
            // The concatenation order is method, Param, reqtime, API key. reqtime must be the same
            // string already stored in m_param.
            sign = Md5.getMD532(method + Param + reqtime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m_param.put("sign", sign);

        // The tag given to HttpObserver must match the string used in cancel(), or cancelling will
        // not reach this request.
        RetrofitFactory.getInstence().API()
                .CardTransferRecord(m_param)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new HttpObserver<ServiceModel<String>>("CardTransferRecord") {

                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object o) {
                        ServiceModel sm= (ServiceModel) o;
                        // Only a non-null model with status exactly "1" takes the success path;
                        // every other reply is passed to onFaile unchanged.
                        if (sm!=null && sm.getStatus().equals("1")){
                            String data = (String) sm.getData();
                            String result = EncryptUtil.httpdecrypt(data);
                            // The decrypted text must be a JSON array. GsonUtil.JSONArrayToList
                            // then turns it into the CardTransferRecordBean list handed to
                            // onSuccess.
                            JsonArray jsonArray = GsonUtil.fromJsonToObject(result, JsonArray.class);
                            List<CardTransferRecordBean> cardTransferRecordBeans = new ArrayList<CardTransferRecordBean>();
                            cardTransferRecordBeans = GsonUtil.JSONArrayToList(jsonArray,CardTransferRecordBean.class);
                            callBack.onSuccess(cardTransferRecordBeans);
                        }else {
                            callBack.onFaile(o);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
                        // Exceptions are mapped by type to a code and message; other Throwables
                        // get ERROR.UNKNOWN with no message.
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

    //取消
    @Override
    public void cancel() {
        // Only this model's own request tag is cancelled.
        RxActionManagerImpl.getInstance().cancel("CardTransferRecord");
    }

}
