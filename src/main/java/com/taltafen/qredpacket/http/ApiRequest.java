/*
 * Sends one signed, encrypted request to WebApiByCloud.ashx with xUtils, showing a loading
 * indicator until a reply, an error or a cancellation. The caller's values are extended with the
 * session fields, encrypted into param and signed with reqtime and the API key. On success the
 * envelope is parsed and routed by status; failures become toasts on the calling activity.
 */
package com.taltafen.qredpacket.http;

import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Posts one backend method from a screen the way every screen does (RSA method name, encrypted
 * param with device/u_id/token, reqtime, MD5 sign). Status "1" hands the decrypted data to the
 * callback, "99" sends the user to log in again, anything else shows the server's message.
 */
public class ApiRequest {

    public interface Callback {
        void onData(String data);
    }

    /**
     * Writes device, u_id and token into the caller's map, replacing any entries with those keys,
     * so the map must be mutable. UserCahe must already hold a logged-in user.
     */
    public static void post(final KTBaseActivity activity, String methodName, Map<String, Object> values, final Callback callback) {
        // The indicator is reset in onSuccess, onError and onCancelled. onFinished does not reset
        // it, so any new exit path must reset it too.
        final LoadingHelper loadingHelper = new LoadingHelper(activity);
        loadingHelper.show();
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa(methodName, Url.RSA_KRY);
        params.addBodyParameter("method", method);
        values.put("device", "2");
        values.put("u_id", UserCahe.getInstance().getUser().getU_id());
        values.put("token", UserCahe.getInstance().getUser().getToken());
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(values));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The sign covers the encrypted method, the encrypted param, reqtime and the API key,
            // joined in that order. If MD5 is unavailable, sign stays null and is still added.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (model != null && "1".equals(model.getStatus())) {
                    Object data = model.getData();
                    // A null data field reaches the callback as an empty string. Otherwise data
                    // must be a String holding encrypted JSON, which is decrypted before it is
                    // handed on.
                    callback.onData(data == null ? "" : EncryptUtil.httpdecrypt((String) data));
                } else if (model != null && "99".equals(model.getStatus())) {
                    activity.showToast("登录信息过期，请重新登录");
                    activity.GoLogin();
                } else if (!NetUtils.isNet(activity)) {
                    activity.showToast("网络异常");
                } else if (model != null && !StringUtils2.isEmpty(model.getMsg())) {
                    activity.showToast(model.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                // Every transport error shows the same network toast, whatever its cause.
                activity.showToast("网络异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                loadingHelper.reset();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
