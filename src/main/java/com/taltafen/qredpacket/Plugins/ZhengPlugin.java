/*
 * Sends a shake to the other side of a chat through the app's web API. onClick sends directly in
 * private chats and, in any other conversation type, only when ConversationActivity marks the user
 * as creator or manager. Both senders build the same signed, encrypted POST to WebApiByCloud.ashx,
 * differing only in the RSA-encrypted method name and whether the target goes under gid or
 * username. A LoadingHelper is shown while the request runs and reset in each callback that
 * reports an outcome.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingHelper;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * ZhengPlugin 震动插件，单聊直接发送，群聊仅群主或管理员可发送
 */
public class ZhengPlugin implements IPluginModule {
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {

        return ContextCompat.getDrawable(context, R.mipmap.zheng_img);
    }

    @Override
    public String obtainTitle(Context context) {

        return context.getString(R.string.zheng);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // Only PRIVATE counts as one-to-one; every other type takes the group path and its
        // permission check.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {

            this.SendSingleShakeMsg(currentFragment.getActivity(),targetId);
        } else {
            if (ConversationActivity.mIsCreate || ConversationActivity.mIsManage) {
                this.SendGroupShakeMsg(currentFragment.getActivity(),targetId);
            } else {
                ToastUtil.showShort(currentFragment.getActivity(), "您不是群主,无法使用震");
            }

        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    /**
     * 向群成员发送震动
     * */
    private void SendGroupShakeMsg(final FragmentActivity activity, String groupId) {
        // The loader is created per call and captured by the callback; onFinished does not reset
        // it, so each of onSuccess, onError and onCancelled has to.
        final LoadingHelper loadingHelper = new LoadingHelper(activity);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams mParams = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is encrypted with RSAUtil.httprsa and Url.RSA_KRY before sending, and
        // this encrypted string, not the plain name, is what goes into the sign.
        String method = RSAUtil.httprsa("SendGroupShakeMsg", Url.RSA_KRY);
        mParams.addBodyParameter("method", method);
        // Request fields are device fixed at "2", the cached user's u_id and token, and the group
        // id under gid. The map is turned into JSON and then encrypted by EncryptUtil before it
        // becomes the param body field.
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid",groupId);
        String param = GsonUtil.mapToJson1(map);

        String encryptParam = EncryptUtil.httpencrypt(param);
        mParams.addBodyParameter("param", encryptParam);
        // Both reqTime + "" and the concatenation in the sign use the Long's decimal form, so the
        // reqtime field and the hashed text agree.
        Long reqTime = System.currentTimeMillis();
        mParams.addBodyParameter("reqtime", reqTime + "");
        String sign = null;
        try {
            // The sign hashes method, encrypted param, request time and Url.API_KEY joined with no
            // separators: with method "M", param "P" and reqTime 1234 the hashed text is "MP1234"
            // followed by the key. Because it covers the exact strings sent, none of them may
            // change after this line. If the algorithm is unavailable the exception is printed and
            // sign stays null.
            sign = Md5.getMD532(method + encryptParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        mParams.addBodyParameter("sign", sign);


        x.http().post(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                final ServiceModel object = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                // Status "1" marks success; the data field is then passed to httpdecrypt and
                // nothing is shown to the user.
                if (object != null && object.getStatus().equals("1")) {

                    EncryptUtil.httpdecrypt((String)object.getData());

                } else {
                    // On any other status, or a null parse result, network state is checked first:
                    // offline gives a network-error toast, otherwise the server's msg is shown if
                    // non-empty, and an empty or missing msg leaves the failure silent.
                    if (!NetUtils.isNet(activity)) {
                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (object != null && object.getMsg() != null && !object.getMsg().equals("")) {
                                Toast.makeText(activity, object.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                // Transport errors always show the same network-error toast, whatever the
                // exception.
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingHelper.reset();
                // The cancel toast uses the application context from x.app() rather than the
                // activity.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 向对方发送震动
     * */
    private void SendSingleShakeMsg(final FragmentActivity activity,String username) {
        // Same flow as the group sender, with SendSingleShakeMsg as the encrypted method name and
        // the chat's target id sent under the key username.
        final LoadingHelper loadingHelper = new LoadingHelper(activity);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams mParams = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("SendSingleShakeMsg", Url.RSA_KRY);
        mParams.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("username",username);
        String param = GsonUtil.mapToJson1(map);
        String encryptParam = EncryptUtil.httpencrypt(param);
        mParams.addBodyParameter("param", encryptParam);
        Long reqTime = System.currentTimeMillis();
        mParams.addBodyParameter("reqtime", reqTime + "");
        String sign = null;
        try {
            // Signed exactly as in the group sender: method, encrypted param, request time and API
            // key concatenated in that order.
            sign = Md5.getMD532(method + encryptParam + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        mParams.addBodyParameter("sign", sign);


        x.http().post(mParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                final ServiceModel object = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                // Success and failure handling is identical to the group sender's, including the
                // silent case for an empty server msg.
                if (object != null && object.getStatus().equals("1")) {

                    EncryptUtil.httpdecrypt((String)object.getData());

                } else {
                    if (!NetUtils.isNet(activity)) {
                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (object != null && object.getMsg() != null && !object.getMsg().equals("")) {
                         Toast.makeText(activity, object.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingHelper.reset();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();


            }

            @Override
            public void onFinished() {

            }
        });
    }
}
