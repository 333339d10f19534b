/*
 * Shows an unopened red packet with the sender's avatar, name and packet name, and opens it
 * through a server call. Tapping the open image starts a frame animation and posts a
 * RobbingRedPackets request; on a success status the decrypted reply becomes a
 * RobbingRedPacketsBean, which is passed to the caller's listener before the dialog is dismissed.
 * Every other outcome stops the animation and dismisses the dialog without calling the listener,
 * with a toast for network loss, a server message or cancellation. The details link instead opens
 * RedPacketInfoActivity with the bean given to create.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.message.provider.SingleRedPacketMessageProvider;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.RedPacketInfoActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RedPacketOpenDialog extends Dialog {

    public RedPacketOpenDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        SelectableRoundedImageView photoImg;
        TextView nameTv,selectInfoTv,packetNameTv;
        ImageView closeImg, openImg;
        AnimationDrawable openAnimation;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * bean supplies what is displayed before opening, rId identifies the packet sent to the
         * server, and clickRedPacketListener receives the opened result; all three are captured by
         * the click handlers.
         */
        public RedPacketOpenDialog create(final RobbingRedPacketsBean bean, final String rId, final SingleRedPacketMessageProvider.ClickRedPacketListener clickRedPacketListener) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RedPacketOpenDialog dialog = new RedPacketOpenDialog(context, R.style.by_dialog);
            // Back key and outside taps are disabled; close_img, the details link and the request
            // outcome are what dismiss it.
            dialog.setCancelable(false);
            View layout = inflater.inflate(R.layout.reward_dialog_open, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            closeImg= layout.findViewById(R.id.close_img);
            photoImg= layout.findViewById(R.id.photo_img);
            nameTv= layout.findViewById(R.id.name_tv);
            selectInfoTv= layout.findViewById(R.id.select_info_tv);
            selectInfoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(context,RedPacketInfoActivity.class);
                    intent.putExtra("bean",bean);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
            ShowImageUtils.showImageViewNormal(context,photoImg,bean.getU_headimgurl());
            nameTv.setText(bean.getU_name());
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            openImg= layout.findViewById(R.id.iv_open);
            packetNameTv= layout.findViewById(R.id.packetname_tv);
            // One AnimationDrawable is kept in the Builder and shown by openImg; the open handler
            // starts it and every request outcome stops it.
            openAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.open_red_animation_drawable);
            openImg.setImageDrawable(openAnimation);
            openImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The running check guards only the animation: each tap still sends a new
                    // request, so two taps before the reply give two calls.
                    if(openAnimation!=null&&!openAnimation.isRunning()){
                        openAnimation.start();
                    }
                    requestOpen(dialog,openAnimation,rId,clickRedPacketListener);
                }
            });
            packetNameTv.setText(bean.getR_name());
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 开红包执行请求
         *
         * @param id
         */
        private void requestOpen(final RedPacketOpenDialog redPacketOpenDialog,final AnimationDrawable animation,String id,final SingleRedPacketMessageProvider.ClickRedPacketListener clickRedPacketListener) {
            // The request posts four body fields: method, param, reqtime and sign.
            String url = Url.host + "WebApiByCloud.ashx";
            RequestParams params = new RequestParams(url);
            String rsameth = "RobbingRedPackets";
            // The method name is RSA-encrypted with Url.RSA_KRY before it is sent.
            rsameth = RSAUtil.httprsa(rsameth, Url.RSA_KRY);
            params.addBodyParameter("method", rsameth);
            Map<String, Object> dic = new HashMap<>();
            // A logged-in user is required here, since u_id and token come from
            // UserCahe.getInstance().getUser().
            dic.put("device", "2");

            dic.put("u_id", UserCahe.getInstance().getUser().getU_id());
            dic.put("token", UserCahe.getInstance().getUser().getToken());
            dic.put("r_id", id);

            // The map is turned into JSON and then encrypted, so the server receives only the
            // encrypted string.
            String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(dic));
            params.addBodyParameter("param", param);
            String reqtime = "" + System.currentTimeMillis();
            params.addBodyParameter("reqtime", reqtime);
            String sign = null;
            try {
                // The signature is the MD5 of the encrypted method, the encrypted param, reqtime
                // and Url.API_KEY joined in that order; changing any of them or their order
                // changes sign.
                sign = Md5.getMD532(rsameth + param + reqtime + Url.API_KEY);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            params.addBodyParameter("sign", sign);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                    // A status of "1" marks success; data then holds an encrypted string that is
                    // decrypted and parsed with Gson.
                    if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                        String json = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                        RobbingRedPacketsBean bean = new Gson().fromJson(json, RobbingRedPacketsBean.class);
                        if (animation != null) {
                            animation.stop();
                        }
                        // The listener gets the freshly decoded bean, not the one passed to
                        // create, and it runs before the dialog is dismissed.
                        clickRedPacketListener.doresult(bean);
                        redPacketOpenDialog.dismiss();

                    } else {
                        // Without a connection a network-error toast is shown; otherwise the
                        // server's msg is shown only when it is non-empty.
                        if (!NetUtils.isNet(context)) {
                            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                        } else {
                            if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                                Toast.makeText(context, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (animation != null) {
                            animation.stop();
                        }
                        redPacketOpenDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Transport errors close the dialog silently, with no toast and no listener
                    // call.
                    if (animation != null) {
                        animation.stop();
                    }
                    redPacketOpenDialog.dismiss();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // x.app() supplies the application context for this toast.
                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                    if (animation != null) {
                        animation.stop();
                    }
                    redPacketOpenDialog.dismiss();
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
