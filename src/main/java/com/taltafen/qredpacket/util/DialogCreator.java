/*
 * Builds the app's dialogs: confirmation dialogs whose cancel and commit buttons both call a
 * caller-supplied listener, a loading dialog with a running frame animation, a forward dialog, a
 * game-share dialog and a business-card dialog. The forward dialog previews the first message in
 * KTApplication.forwardMsg and, on send, re-sends its content through RongIM to a conversation,
 * group or friend. The share dialog instead posts a signed, encrypted request to the server
 * through SharingGroups or SharingFriends. Two static fields carry state out of the methods:
 * mLoadingDialog, used by the forward send callbacks, and input_edit_text, set by the
 * business-card dialog. Successful forwards and shares end with ActivityController.finishAll().
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.view.LoadingHelper;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.message.utils.BitmapUtil;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DialogCreator {
    /**
     * Reassigned every time createBusinessCardDialog runs, so it always points at the text field
     * of the most recently built card dialog, not at any earlier one still on screen.
     */
    public static EditText input_edit_text;
    /**
     * Replaced on each tap of the forward dialog's send button and dismissed from that send's
     * success or error callback; a second tap before the first callback arrives overwrites the
     * reference, so the earlier loading dialog is no longer held here.
     */
    public static Dialog mLoadingDialog;


    /**
     * 增加删除成员对话框
     */
    public static Dialog createAddManageDialog(Context context, View.OnClickListener listener,
                                               boolean isDelete) {
        // Style, layout, view ids and strings are looked up by name through IdHelper rather than
        // through R, so resources with exactly these names must exist in the app.
        Dialog dialog = new Dialog(context, IdHelper.getStyle(context, "jmui_default_dialog_style"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(IdHelper.getLayout(context, "jmui_dialog_base_with_button"), null);
        dialog.setContentView(dialogView);
        TextView title = dialogView.findViewById(IdHelper.getViewID(context, "jmui_title"));

        // isDelete true shows the same delete-member hint that createDeleteMemberDialog uses when
        // isMember is true; false shows the add hint.
        if (isDelete) {
            title.setText(IdHelper.getString(context, "jmui_delete_member_confirm_hint"));

        } else {
            title.setText(IdHelper.getString(context, "jmui_add_confirm_hint"));
        }

        Button cancelBtn = dialogView.findViewById(IdHelper.getViewID(context, "jmui_cancel_btn"));
        Button commitBtn = dialogView.findViewById(IdHelper.getViewID(context, "jmui_commit_btn"));
        // Both buttons get the same listener, and neither click dismisses the dialog here, so the
        // listener must tell the buttons apart by the clicked view and dismiss the dialog itself.
        cancelBtn.setOnClickListener(listener);
        commitBtn.setOnClickListener(listener);
        // Only the commit button's text is replaced; the cancel button keeps whatever text the
        // layout gives it.
        commitBtn.setText(IdHelper.getString(context, "jmui_confirm"));
        // The back key and a tap outside the dialog both cancel it, without calling the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 删除好友，群对话框
     */
    public static Dialog createDeleteMemberDialog(Context context, View.OnClickListener listener,
                                                  boolean isMember) {
        Dialog dialog = new Dialog(context, IdHelper.getStyle(context, "jmui_default_dialog_style"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(IdHelper.getLayout(context, "jmui_dialog_base_with_button"), null);
        dialog.setContentView(dialogView);
        TextView title = dialogView.findViewById(IdHelper.getViewID(context, "jmui_title"));

        // When isMember is true, the member-deletion hint is shown; otherwise the generic delete
        // hint.
        if (isMember) {
            title.setText(IdHelper.getString(context, "jmui_delete_member_confirm_hint"));

        } else {
            title.setText(IdHelper.getString(context, "jmui_delete_confirm_hint"));
        }

        // Button wiring and cancel behaviour are the same as in createAddManageDialog: one
        // listener for both buttons, and no dismissal here.
        Button cancelBtn = dialogView.findViewById(IdHelper.getViewID(context, "jmui_cancel_btn"));
        Button commitBtn = dialogView.findViewById(IdHelper.getViewID(context, "jmui_commit_btn"));
        cancelBtn.setOnClickListener(listener);
        commitBtn.setOnClickListener(listener);
        commitBtn.setText(IdHelper.getString(context, "jmui_confirm"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;

    }


    /**
     * Same layout and button wiring as the two dialogs above, but the title is the caller's string
     * as given instead of a looked-up hint.
     */
    public static Dialog createBaseDialogWithTitle(Context context, String title,
                                                   View.OnClickListener listener) {
        Dialog dialog = new Dialog(context, IdHelper.getStyle(context, "jmui_default_dialog_style"));
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(IdHelper.getLayout(context, "jmui_dialog_base_with_button"), null);
        dialog.setContentView(dialogView);
        TextView txtTitle = dialogView.findViewById(IdHelper.getViewID(context, "jmui_title"));
        txtTitle.setText(title);
        Button cancelBtn = dialogView.findViewById(IdHelper.getViewID(context, "jmui_cancel_btn"));
        Button commitBtn = dialogView.findViewById(IdHelper.getViewID(context, "jmui_commit_btn"));
        cancelBtn.setOnClickListener(listener);
        commitBtn.setOnClickListener(listener);
        commitBtn.setText(IdHelper.getString(context, "jmui_confirm"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Builds, but does not show, a dialog whose animation is already running; the caller decides
     * when to show and dismiss it.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(IdHelper.getLayout(context, "jmui_loading_view"), null);
        RelativeLayout layout = v.findViewById(IdHelper.getViewID(context, "jmui_dialog_view"));
        ImageView imgView = v.findViewById(IdHelper.getViewID(context, "jmui_loading_img"));
        TextView tv = v.findViewById(IdHelper.getViewID(context, "jmui_loading_txt"));
        // The cast requires the layout's loading image to hold an AnimationDrawable, otherwise a
        // ClassCastException is thrown; starting it here means frames are already running when the
        // dialog appears.
        AnimationDrawable anim = (AnimationDrawable) imgView.getDrawable();
        anim.start();
        tv.setText(msg);
        // Unlike the lookups above, the style comes straight from R.
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(true);
        // The dialog content is the inner RelativeLayout, sized to match the parent in both
        // directions, rather than the inflated root view.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * Shows the dialog at once and returns nothing. The target is taken from the first non-null of
     * conv, groups and friend, in that order, both for the title and for sending.
     */
    public static void createForwardMsg(final Context context, final int screenWidth, boolean
            ispridate, final UIConversation conv, final Groups groups, final Friend friend) {

        final Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.jmui_dialog_forward_text_button, null);
        dialog.setContentView(dialogView);


        TextView txtTitle = dialogView.findViewById(R.id.tv_forward_name);
        TextView txtText = dialogView.findViewById(R.id.tv_forward_text);
        ImageView txtImage = dialogView.findViewById(R.id.iv_forward_image);
        ImageView ivVideo = dialogView.findViewById(R.id.iv_forward_video);
        FrameLayout flVideo = dialogView.findViewById(R.id.fl_forward_video);

        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        Button sendBtn = dialogView.findViewById(R.id.btn_send);
        //参数设置
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window is set to 80% of screenWidth, cut down to an int, with the height wrapping
        // its content; for example, 1080 gives 864 pixels.
        dialog.getWindow().setLayout((int) (0.8 * screenWidth),
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The dialog is shown before its title and preview are filled in; the views updated below
        // still show the new content.
        dialog.show();


        if (conv != null) {
            txtTitle.setText(conv.getUIConversationTitle());
        } else if (groups != null) {
            txtTitle.setText(groups.getName());
        } else if (friend != null) {
            txtTitle.setText(friend.getDisplayName());
        }


        // Only the first entry of KTApplication.forwardMsg is previewed and sent, so it must hold
        // at least one message when this runs.
        final UIMessage uiMessage = KTApplication.forwardMsg.get(0);
        MessageContent content = uiMessage.getContent();
        // Only the preview view matching the content type is made visible; content types not
        // listed here get no preview.
        if (content instanceof TextMessage) {
            txtText.setVisibility(View.VISIBLE);

            txtText.setText(((TextMessage) uiMessage.getContent()).getContent());
        } else if (content instanceof VoiceMessage) {
            txtText.setVisibility(View.VISIBLE);
            txtText.setText("[语音消息]");
        } else if (content instanceof ImageMessage) {
            txtImage.setVisibility(View.VISIBLE);


            String imageUrl = ((ImageMessage) uiMessage.getContent()).getThumUri().toString();


            // ImageLoader.loadImageSync loads on the calling thread, so building this dialog waits
            // for the thumbnail; a null bitmap leaves the image view empty.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
            if (bitmap != null) {
                // The thumbnail is passed through BitmapUtil.getBlurryBitmap with the fixed
                // arguments 5 and 0.25f before it is displayed.
                txtImage.setImageBitmap(BitmapUtil.getBlurryBitmap(context, bitmap, 5, 0.25f));
            }


        } else if (content instanceof FileMessage) {
            txtText.setVisibility(View.VISIBLE);
            // A FileMessage with a non-empty extra is labelled as a short video; an empty or null
            // extra is labelled as a file, followed by its name.
            if (!TextUtils.isEmpty(((FileMessage) uiMessage.getContent()).getExtra())) {

                txtText.setText("[小视频]");
            } else {
                txtText.setText("[文件]" + ((FileMessage) uiMessage.getContent()).getName());
            }

        } else if (content instanceof LocationMessage) {
            LocationMessage lm = (LocationMessage) uiMessage.getContent();
            txtText.setVisibility(View.VISIBLE);
            // Longitude and latitude are appended as the message reports them, longitude first.
            txtText.setText("[位置]" + "经度:" + lm.getLng() + "纬度:" + lm.getLat());

        }


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //创建一个等待框
                mLoadingDialog = DialogCreator.createLoadingDialog(context, "发送中");

                mLoadingDialog.show();
                String uid = null;
                Conversation.ConversationType uType = null;
                // Same precedence as the title: conv, then groups, then friend. If all three are
                // null, uid and uType stay null when the message is built.
                if (conv != null) {
                    uid = conv.getConversationTargetId();
                    uType = conv.getConversationType();
                } else if (groups != null) {
                    uid = groups.getGroupsId();
                    uType = Conversation.ConversationType.GROUP;
                } else if (friend != null) {
                    uid = friend.getUserId();
                    uType = Conversation.ConversationType.PRIVATE;
                }
                // The previewed message's content is sent to the chosen target as a new Message.
                Message message = Message.obtain(uid, uType, uiMessage.getContent());
                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback
                        .ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {

                        // On success the loading dialog is dismissed, a short toast is shown and
                        // ActivityController.finishAll() is called; the forward dialog is not
                        // dismissed here.
                        mLoadingDialog.dismiss();
                        Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
                        ActivityController.finishAll();
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // On failure only the loading dialog is dismissed, so the forward dialog
                        // stays open and send can be tapped again.
                        mLoadingDialog.dismiss();
                        Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }

        });


    }

    // 设置比例的分享游戏的框
    public static void createShareMsg(final Context context, final int screenWidth, boolean
            ispridate, final UIConversation conv, final Groups groups, final Friend
                                              friend, final String gameType) {

        // Same window setup as createForwardMsg, but the send button calls the server through
        // SharingFriends or SharingGroups instead of sending a message.
        final Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.jmui_dialog_game_text_button, null);
        dialog.setContentView(dialogView);


        TextView txtTitle = dialogView.findViewById(R.id.tv_forward_name);
        TextView txtText = dialogView.findViewById(R.id.tv_forward_text);
        ImageView txtImage = dialogView.findViewById(R.id.iv_forward_image);
        ImageView ivVideo = dialogView.findViewById(R.id.iv_forward_video);
        FrameLayout flVideo = dialogView.findViewById(R.id.fl_forward_video);

        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        Button sendBtn = dialogView.findViewById(R.id.btn_send);
        //参数设置
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout((int) (0.8 * screenWidth),
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // These are three independent checks, so the last non-null one sets the title (friend over
        // groups over conv). Sending checks conv first, so if both conv and friend are given, the
        // title shows the friend but the share goes to conv.
        if (conv != null) {
            txtTitle.setText(conv.getUIConversationTitle());
        }
        if (groups != null) {
            txtTitle.setText(groups.getName());
        }
        if (friend != null) {
            txtTitle.setText(friend.getDisplayName());
        }
        // The image is always shown, but a logo is set only for "mathGame"; gameType must not be
        // null because equals is called on it.
        txtImage.setVisibility(View.VISIBLE);
        if (gameType.equals("mathGame")) {
            txtImage.setImageDrawable(txtText.getResources().getDrawable(R.mipmap.math_game_logo));
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a conversation, PRIVATE targets go to SharingFriends and every other
                // conversation type goes to SharingGroups; groups always go to SharingGroups and
                // friends to SharingFriends.
                if (conv != null) {
                    String uid = conv.getConversationTargetId();
                    Conversation.ConversationType uType = conv.getConversationType();
                    if (uType.equals(Conversation.ConversationType.PRIVATE)) {
                        SharingFriends(context, uid, gameType);
                    } else {
                        SharingGroups(context, uid, gameType);
                    }

                } else if (groups != null) {
                    String uid = groups.getGroupsId();
                    Conversation.ConversationType uType = Conversation.ConversationType.GROUP;
                    SharingGroups(context, uid, gameType);
                } else if (friend != null) {
                    String uid = friend.getUserId();
                    Conversation.ConversationType uType = Conversation.ConversationType.PRIVATE;
                    SharingFriends(context, uid, gameType);
                }


            }
        });
    }

    /**
     * type 1 labels the card as a person and type 2 as a group chat; any other value leaves the
     * hint text as the layout sets it.
     */
    public static Dialog createBusinessCardDialog(final Context context, final View.OnClickListener
            listener, final String toNickName, final String toHeadImageUrl, final int type, final String
                                                        cardNickName, final String cardHeadImageUrl) {
        final Dialog dialog = new Dialog(context, R.style.jmui_default_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.jmui_dialog_business_card, null);
        dialog.setContentView(dialogView);

        TextView txtTitle = dialogView.findViewById(R.id.tv_businessCardTo);
        SelectableRoundedImageView iv_headImg = dialogView.findViewById(R.id.tophoto_img);
        TextView hint_tv = dialogView.findViewById(R.id.hint_tv);
        TextView tv_businessCard = dialogView.findViewById(R.id.tv_businessCard);
        SelectableRoundedImageView iv_businessHead = dialogView.findViewById(R.id.iv_businessHead);
        // Overwrites the static field, so code outside this method reaches the message input of
        // the newest card dialog through it.
        input_edit_text = dialogView.findViewById(R.id.input_edit_text);

        txtTitle.setText(toNickName);
        // A null URL skips image loading and leaves the image view as the layout sets it.
        if (toHeadImageUrl != null) {
            ShowImageUtils.showImageViewNormal(context, iv_headImg,
                    toHeadImageUrl);
        }

        if (type == 1) {
            hint_tv.setText("[推荐个人]");
        } else if (type == 2) {
            hint_tv.setText("[推荐群聊]");
        }
        tv_businessCard.setText(cardNickName);
        if (cardHeadImageUrl != null) {
            ShowImageUtils.showImageViewNormal(context, iv_businessHead, cardHeadImageUrl);

        }

        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        Button sendBtn = dialogView.findViewById(R.id.btn_sure);

        // Both buttons go to the caller's listener, which must dismiss the dialog and read
        // input_edit_text itself; nothing here does so.
        cancelBtn.setOnClickListener(listener);
        sendBtn.setOnClickListener(listener);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;

    }

    /**
     * context is cast to Activity for LoadingHelper, so a non-Activity context throws
     * ClassCastException before any request is sent.
     */
    private static void SharingGroups(Context context, String gid, String gameEname) {
        final LoadingHelper loadingHelper = new LoadingHelper((Activity) context);
        loadingHelper.show();
        final Context finalContext = context;
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        // The request body has four fields: the RSA-encrypted method name, the encrypted JSON
        // parameters, the request time and an MD5 sign over all three.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        final String method = "SharingGroups";
        String rsaMethod = RSAUtil.httprsa(method, Url.RSA_KRY);
        // 请求方法名称
        params.addBodyParameter("method", rsaMethod);

        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        // The cached user must be present, because its id and token go into every request.
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", KTApplication.getInstance().getVersion());
        map.put("typeName", gameEname);
        map.put("gid", gid);

        // 请求参数加密
        String jsonStr = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", jsonStr);
        // The current time in milliseconds as a decimal string, sent as reqtime and also used in
        // the sign.
        String time = System.currentTimeMillis() + "";
        // 请求时间
        params.addBodyParameter("reqtime", time);
        String sign = null;
        try {
            // The sign is the MD5 of the exact sent strings, concatenated in this order and
            // followed by Url.API_KEY. Changing any of these values after this line, or changing
            // the order, gives a different sign. If MD5 is unavailable, sign stays null.
            sign = Md5.getMD532(rsaMethod + jsonStr + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // MD5验证
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a transport error the loading indicator is reset and a network-error toast is
                // shown; the share dialog stays open.
                loadingHelper.reset();
                Toast.makeText(finalContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String data) {
                // The loading indicator is reset before the reply is parsed (onError resets it too).
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(data, ServiceModel.class);
                // Success means a non-null reply whose status is exactly the string "1".
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    String json = (String) serviceModel.getData();
                    EncryptUtil.httpdecrypt(json);
                    Toast.makeText(finalContext, "分享成功", Toast.LENGTH_SHORT).show();
                    // After a successful share, ActivityController.finishAll() is called.
                    ActivityController.finishAll();
                } else {
                    // On failure, a network-error toast is shown if there is no connection;
                    // otherwise the server's message is shown only when it is non-empty, and
                    // nothing is shown when it is empty or missing.
                    if (!NetUtils.isNet(finalContext)) {
                        Toast.makeText(finalContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(finalContext, serviceModel.getMsg(), Toast
                                .LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Same request, signing and reply handling as SharingGroups; only the method name and the
     * target key, friendID instead of gid, differ.
     */
    private static void SharingFriends(Context context, String friendID, String gameEname) {
        final LoadingHelper loadingHelper = new LoadingHelper((Activity) context);
        loadingHelper.show();
        final Context finalContext = context;
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        final String method = "SharingFriends";
        String rsaMethod = RSAUtil.httprsa(method, Url.RSA_KRY);
        // 请求方法名称
        params.addBodyParameter("method", rsaMethod);

        //请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", KTApplication.getInstance().getVersion());
        map.put("typeName", gameEname);
        // The target is sent under "friendID", where SharingGroups uses "gid".
        map.put("friendID", friendID);

        // 请求参数加密
        String jsonStr = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", jsonStr);
        String time = System.currentTimeMillis() + "";
        // 请求时间
        params.addBodyParameter("reqtime", time);
        String sign = null;
        try {
            // Signed exactly as in SharingGroups, so the same order and null-on-failure rule
            // apply.
            sign = Md5.getMD532(rsaMethod + jsonStr + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // MD5验证
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(finalContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String data) {
                // Reset before parsing, as in SharingGroups, so the indicator clears even if
                // parsing or the code after it fails.
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(data, ServiceModel.class);
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    String json = (String) serviceModel.getData();
                    EncryptUtil.httpdecrypt(json);
                    Toast.makeText(finalContext, "分享成功", Toast.LENGTH_SHORT).show();
                    ActivityController.finishAll();
                } else {
                    // Same failure handling as SharingGroups: a network toast if offline,
                    // otherwise the server's message only if it is non-empty.
                    if (!NetUtils.isNet(finalContext)) {
                        Toast.makeText(finalContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(finalContext, serviceModel.getMsg(), Toast
                                .LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
