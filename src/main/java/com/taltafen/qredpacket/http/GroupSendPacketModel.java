/*
 * Performs the network calls for sending red packets: fetching the sender's profile, and sending
 * exclusive, group and ordinary red packets. Every method follows one pipeline. Inner fields go
 * into map1, which is serialized to JSON and encrypted; then an outer map gets the RSA-processed
 * method name, the encrypted param, a millisecond reqtime, and an MD5 sign over those three plus
 * Url.API_KEY. Each request runs on the IO scheduler and is answered on the main thread by an
 * HttpObserver tagged with the method name, so cancel can dispose any of the four in-flight calls.
 * The three send methods also attach the app's version name and a hashed payment password.
 */
package com.taltafen.qredpacket.http;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.contract.SendRedPacketContract;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupSendPacketModel implements SendRedPacketContract.SendRedPacketModel{


    /**
     * Fetches the profile for the given user id and token and delivers it parsed into a
     * UserLoginBean.
     */
    @Override
    public void GetUserInfo(final BaseCallbackListener callBack, String u_id, String token) {
        Map<String,Object> map=new HashMap<String,Object>();
        String method = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        map.put("method",method);
        Map<String,Object> map1=new HashMap<>();
        map1.put("device","2");
        map1.put("u_id",u_id);
        map1.put("token",token);
        String param = GsonUtil.mapToJson1(map1);
        String s = EncryptUtil.httpencrypt(param);
        map.put("param",s);
        String reqtime=System.currentTimeMillis()+"";
        map.put("reqtime", reqtime);
        String sign = null;
        try {
            // Here the encrypted param is named s, and the sign hashes it rather than the plain
            // JSON.
            sign = Md5.getMD532(method+s+reqtime+ Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign",sign);
        RetrofitFactory.getInstence().API()
                .GetUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("GetUserInfo") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHttpNext(Object response) {
                        ServiceModel<String> resultModel = (ServiceModel<String>) response;
                        if (resultModel!=null && resultModel.getStatus().equals("1")) {
                            // Decrypted user JSON, mapped onto UserLoginBean by Gson before it
                            // reaches onSuccess.
                            String s = EncryptUtil.httpdecrypt(resultModel.getData());
                            UserLoginBean bean=new Gson().fromJson(s, UserLoginBean.class);
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFaile(resultModel);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable error = null;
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

    /**
     * Sends a red packet whose r_name, amount and gid sit in a nested m_RedPacket object, with the
     * l_name list placed beside it at the top level of param.
     */
    @Override
    public void SendRedPacket_Exclusive(final BaseCallbackListener callBack, String u_id, String token, String r_name, String amount, String gid, String pay_pwd, ArrayList<String> l_name) {
        Map<String,Object> map=new HashMap<String,Object>();
        String method = RSAUtil.httprsa("SendRedPacket_Exclusive", Url.RSA_KRY);
        map.put("method",method);
        Map<String,Object> map1=new HashMap<>();
        map1.put( "device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        // The installed app's version name; getVersionName yields an empty string if the package
        // lookup fails.
        map1.put( "version", getVersionName());
        Map<String,Object> map2=new HashMap<String,Object>();
        map2.put( "r_name", r_name);
        map2.put("amount", amount);
        map2.put("gid", gid);
        // m_RedPacket is a nested map, so Gson writes it as a JSON object inside param, e.g.
        // {"m_RedPacket":{"r_name":…,"amount":…,"gid":…}} next to device, u_id and token.
        map1.put( "m_RedPacket", map2);
        map1.put( "l_name", l_name);
        try {
            // The payment password is not sent as typed: Md5.getMD516 transforms it before
            // serialization. If hashing throws, the pay_pwd key is left out of the request
            // entirely.
            map1.put( "pay_pwd", Md5.getMD516(pay_pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = GsonUtil.mapToJson1(map1);
        String param1=EncryptUtil.httpencrypt(param);
        map.put("param", param1);
        String reqtime=System.currentTimeMillis()+"";
        map.put("reqtime", reqtime);
        String sign = null;
        try {
            // The sign covers method, encrypted param1 and reqtime plus Url.API_KEY, in that
            // order, matching the values put into map.
            sign = Md5.getMD532(method + param1 + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .SendRedPacket_Exclusive(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("SendRedPacket_Exclusive") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object response) {
                        ServiceModel<String> resultModel = (ServiceModel<String>) response;
                        // On status "1", Gson reads the decrypted text as a JSON string value and
                        // hands the resulting String to onSuccess; other statuses go to onFaile.
                        if (resultModel!=null && resultModel.getStatus().equals("1")) {
                            String s = EncryptUtil.httpdecrypt(resultModel.getData());
                            String bean = new Gson().fromJson(s, String.class);
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFaile(resultModel);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable error = null;
                        // Errors that are not Exceptions are wrapped with ERROR.UNKNOWN instead of
                        // going through handleException.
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

    /**
     * Sends a red packet carrying r_name, r_number, amount and gid under m_RedPacket, with no
     * recipient list, unlike SendRedPacket_Exclusive.
     */
    @Override
    public void SendRedPacket_Group(final BaseCallbackListener callBack, String u_id, String token, String r_name, String r_number, String amount, String gid, String pay_pwd) {
        Map<String,Object> map=new HashMap<String,Object>();
        String method = RSAUtil.httprsa("SendRedPacket_Group", Url.RSA_KRY);
        map.put("method",method);
        Map<String,Object> map1=new HashMap<>();
        map1.put( "device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        map1.put( "version", getVersionName());
        Map<String,Object> map2=new HashMap<String,Object>();
        map2.put( "r_name", r_name);
        map2.put("r_number", r_number);
        map2.put("amount", amount);
        map2.put("gid", gid);
        map1.put( "m_RedPacket", map2);
        try {
            // The password is hashed the same way as for the exclusive send; on
            // NoSuchAlgorithmException the key is omitted while the rest of the request still goes
            // out.
            map1.put( "pay_pwd", Md5.getMD516(pay_pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = GsonUtil.mapToJson1(map1);
        String param1=EncryptUtil.httpencrypt(param);
        map.put("param", param1);
        String reqtime=System.currentTimeMillis()+"";
        map.put("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param1 + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .SendRedPacket_Group(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("SendRedPacket_Group") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object response) {
                        ServiceModel<String> resultModel = (ServiceModel<String>) response;
                        // Reply handling matches the exclusive send: the decrypted text is read as
                        // a JSON string.
                        if (resultModel!=null && resultModel.getStatus().equals("1")) {
                            String s = EncryptUtil.httpdecrypt(resultModel.getData());
                            String bean = new Gson().fromJson(s, String.class);
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFaile(resultModel);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable error = null;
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

    /**
     * Builds the same body as SendRedPacket_Group. The only differences in the request are the
     * method name passed to RSAUtil.httprsa and the observer tag.
     */
    @Override
    public void SendRedPacket_Ordinary(final BaseCallbackListener callBack, String u_id, String token, String r_name, String r_number, String amount, String gid, String pay_pwd) {
        Map<String,Object> map=new HashMap<String,Object>();
        String method = RSAUtil.httprsa("SendRedPacket_Ordinary", Url.RSA_KRY);
        map.put("method",method);
        Map<String,Object> map1=new HashMap<>();
        map1.put( "device", "2");
        map1.put("u_id", u_id);
        map1.put("token", token);
        map1.put( "version", getVersionName());
        Map<String,Object> map2=new HashMap<String,Object>();
        map2.put( "r_name", r_name);
        map2.put("r_number", r_number);
        map2.put("amount", amount);
        map2.put("gid", gid);
        map1.put( "m_RedPacket", map2);
        try {
            map1.put( "pay_pwd", Md5.getMD516(pay_pwd));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String param = GsonUtil.mapToJson1(map1);
        String param1=EncryptUtil.httpencrypt(param);
        map.put("param", param1);
        // reqtime is the send moment in milliseconds as decimal text. It enters both the map and
        // the sign, so both must use this single value.
        String reqtime=System.currentTimeMillis()+"";
        map.put("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param1 + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        RetrofitFactory.getInstence().API()
                .SendRedPacket_Ordinary(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ServiceModel<String>>("SendRedPacket_Ordinary") {
                    @Override
                    public void onHttpSubscribe(Disposable d) {
                    }

                    @Override
                    public void onHttpNext(Object response) {
                        ServiceModel<String> resultModel = (ServiceModel<String>) response;
                        if (resultModel!=null && resultModel.getStatus().equals("1")) {
                            String s = EncryptUtil.httpdecrypt(resultModel.getData());
                            String bean = new Gson().fromJson(s, String.class);
                            callBack.onSuccess(bean);
                        } else {
                            callBack.onFaile(resultModel);
                        }
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        ExceptionHandle.ResponeThrowable error = null;
                        if (e instanceof Exception) {
                            // The error path is shared with the other send methods, so onError
                            // receives a ResponeThrowable for network and non-Exception failures
                            // alike.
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


    /**
     * Disposes whichever of the four tagged requests are still registered. Tags whose calls
     * already reached onNext or onError were removed by HttpObserver.
     */
    @Override
    public void cancel() {
        RxActionManagerImpl.getInstance().cancel("SendRedPacket_Group");
        RxActionManagerImpl.getInstance().cancel("GetUserInfo");
        RxActionManagerImpl.getInstance().cancel("SendRedPacket_Ordinary");
        RxActionManagerImpl.getInstance().cancel("SendRedPacket_Exclusive");
    }

    /**
     * Reads versionName from the application's own PackageInfo. Any exception, including a missing
     * package, leaves the result as "".
     */
    public String getVersionName() {
        String versionName="";
        try {
            // ---get the package info---
            PackageManager pm = KTApplication.getInstance().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(KTApplication.getInstance().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
