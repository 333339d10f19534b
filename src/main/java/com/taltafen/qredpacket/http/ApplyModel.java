/*
 * Sends two signed, encrypted requests, one that registers an account and one that asks for a
 * verification code, and reports each outcome through a BaseCallbackListener. Each method fills an
 * inner parameter map, turns it into JSON and encrypts it with EncryptUtil.httpencrypt. It then
 * wraps the result in an outer map with an RSA-encrypted method name, a millisecond timestamp and
 * an MD5 sign. Replies arrive on the main thread: status "1" goes to onSuccess, any other reply
 * goes to onFaile, and transport errors pass through ExceptionHandle before onError. cancel()
 * stops both calls by their observer tags.
 */
package com.taltafen.qredpacket.http;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.contract.RegisterContract;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ApplyModel implements RegisterContract.RegisterModel {
    //注册
    @Override
    public void Register(final BaseCallbackListener callBack,String phone,String pwd, String keyword, String code) {
        // Outer map posted to the API; by the time of the call it holds exactly the keys method,
        // param, reqtime and sign.
        Map<String, Object> m_param =new HashMap<>();
        String method = RSAUtil.httprsa("Register", Url.RSA_KRY);
        m_param.put("method", method);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("device","2");
        try {
            // The password is sent only as the digest from Md5.getMD516. If MD5 is unavailable,
            // the exception is printed and the pwd key is left out of the map entirely.
            param.put("pwd", Md5.getMD516(pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        param.put("phone",phone);
        param.put("keyword",keyword);
        // A missing or empty code is sent as "", so the code key is always present in the JSON.
        if (!StringUtils.isEmpty(code)){
            param.put("code",code);
        }else {
            param.put("code","");
        }

        // The param is encrypted before signing, so the sign below covers the ciphertext, not the
        // plain fields.
        String Param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        m_param.put("param", Param);

        //时间戳
        String reqtime=System.currentTimeMillis()+"";
        // reqtime is the current time in milliseconds as a decimal string. The same string goes
        // into the sign, so both must come from this one variable.
        m_param.put("reqtime", reqtime);
        //sign
        String sign = null;
        try {
            // The digest input is method, Param, reqtime and Url.API_KEY joined with no
            // separators, in that order. Changing any value or the order changes the sign. If MD5
            // is unavailable, sign stays null and is put in the map as null.
            sign = Md5.getMD532(method + Param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m_param.put("sign", sign);

        // The observer tag "Register" is the string cancel() passes to RxActionManagerImpl, so the
        // two must stay identical.
        RetrofitFactory.getInstence().API()
                .Register(m_param)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new HttpObserver<ServiceModel<String>>("Register") {

                    @Override
                    public void onHttpSubscribe(Disposable d) { }

                    @Override
                    public void onHttpNext(Object o) {

                        ServiceModel sm= (ServiceModel) o;
                        // Success needs a non-null model whose status equals "1"; a null status
                        // would throw at equals. Every other reply, including a null model, goes
                        // to onFaile as the raw object.
                        if (sm!=null && sm.getStatus().equals("1")){
                            String data = (String) sm.getData();
                            // data is AES ciphertext. httpdecrypt returns the plain JSON, or null
                            // if decryption fails, and that text is then parsed into a
                            // UserLoginBean.
                            String result = EncryptUtil.httpdecrypt(data);
                            UserLoginBean bean = new Gson().fromJson(result, UserLoginBean.class);
                            callBack.onSuccess(bean);
                        }else {
                            callBack.onFaile(o);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
                        // Throwables that are not Exceptions skip the type mapping and get
                        // ERROR.UNKNOWN, with the message field left unset.
                        if (e instanceof Exception) {
                            responeThrowable = ExceptionHandle.handleException(e);
                        } else {
                            responeThrowable = new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.ERROR.UNKNOWN);
                        }
                        callBack.onError(responeThrowable);
                    }

                    @Override
                    public void onHttpComplete() { }

                });
    }

    //取消
    @Override
    public void cancel() {
        // Cancels by tag and covers both requests this model can start, the code request and the
        // registration.
        RxActionManagerImpl.getInstance().cancel("SendCode");
        RxActionManagerImpl.getInstance().cancel("Register");
    }

    //发送验证码
    @Override
    public void sendCode(final BaseCallbackListener callBack,String phone) {
        Map<String, Object> m_param =new HashMap<>();
        // Same envelope as Register; only the method name and the inner fields differ.
        String method = RSAUtil.httprsa("SendCode", Url.RSA_KRY);
        m_param.put("method", method);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("device","2");

        // phone and p_type travel in a nested map under m_VCode, so they appear as a JSON object
        // inside the encrypted param.
        Map<String, Object> Param1 = new HashMap<String, Object>();
        Param1.put("phone",phone);
        Param1.put("p_type","1");
        param.put("m_VCode",Param1);

        String Param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        m_param.put("param", Param);

        //时间戳
        String reqtime=System.currentTimeMillis()+"";
        m_param.put("reqtime", reqtime);
        //sign
        String sign = null;
        try {
            sign = Md5.getMD532(method + Param + reqtime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m_param.put("sign", sign);

        RetrofitFactory.getInstence().API()
                .SendCode(m_param)
                .subscribeOn(Schedulers.io())               //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .subscribe(new HttpObserver<ServiceModel<String>>("SendCode") {

                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object o) {

                        ServiceModel sm= (ServiceModel) o;
                        if (sm!=null && sm.getStatus().equals("1")){
                            // Unlike Register, the reply data is handed to onSuccess as received,
                            // without decryption.
                            callBack.onSuccess(sm.getData());
                        }else {
                            callBack.onFaile(o);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable responeThrowable;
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
}
