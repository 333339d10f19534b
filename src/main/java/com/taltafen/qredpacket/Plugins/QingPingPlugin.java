/*
 * Sends a clear-screen message into the current conversation when the tapping user is marked as
 * creator or manager. onClick reads the extension's conversation type and target, wraps a
 * ClearScreenMessage in a Message and hands it to RongIM for sending; other users get a toast
 * instead. The permission flags are static fields on ConversationActivity, so they must be set for
 * the open conversation before the tap.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.rongcloud.im.message.ClearScreenMessage;
import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.util.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * QingPingPlugin 清屏插件，群主或管理员可向当前会话发送清屏消息
 */
public class QingPingPlugin implements IPluginModule {
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {

        return ContextCompat.getDrawable(context, R.mipmap.clear_screen_img);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.qingping);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // Either flag is enough; with both false no message is built and only the refusal toast
        // appears.
        if (ConversationActivity.mIsCreate || ConversationActivity.mIsManage) {
            ClearScreenMessage clearScreenMessage = new ClearScreenMessage();
            clearScreenMessage.setContent("清屏消息");
            // Only PRIVATE is routed as a private message; every other type is sent as GROUP with
            // the same target id.
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                Message myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, clearScreenMessage);
                // The second argument is the push text for the message and the third, the push
                // data, is null. The callbacks take no action, so the user sees no result of the
                // send.
                RongIM.getInstance().sendMessage(myMessage, "收到一条清屏消息", null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        //保存数据库成功
                    }

                    @Override
                    public void onSuccess(Message message) {
                        //发送消息成功
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        //发送消息失败
                    }
                });
            }else {
				// Identical to the private branch except for the conversation type, so a change to
				// the content, push text or callbacks has to be made in both places.
				Message myMessage = Message.obtain(targetId, Conversation.ConversationType.GROUP, clearScreenMessage);
                RongIM.getInstance().sendMessage(myMessage, "收到一条清屏消息", null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        //保存数据库成功
                    }

                    @Override
                    public void onSuccess(Message message) {
                        //发送消息成功
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        //发送消息失败
                    }
                });
            }

        }else{
            ToastUtil.showShort(currentFragment.getActivity(),"您不是群主或管理员,无法使用清屏");
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

}
