/*
 * Adds a red-packet entry to the chat extension panel: it supplies the icon and title and, on tap,
 * runs the current user through three ordered checks before opening GroupSendPacketActivity. Every
 * check reads static state on ConversationActivity (user, mIsFriend, mIsCreate, mIsManage), so
 * that activity must have filled it before the panel is tapped.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.GroupSendPacketActivity;
import com.taltafen.qredpacket.PersonAuthActivity;
import com.taltafen.qredpacket.SetPayPwdActivity;
import com.taltafen.qredpacket.util.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class GPSQPacketPlugin implements IPluginModule {
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {

        return ContextCompat.getDrawable(context,R.mipmap.red_icon1);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.pingshouqihongbao);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Context context = currentFragment.getContext();
        // With no loaded user the tap does nothing, not even a toast. The checks run in a fixed
        // order: a user whose realAuth and pay_flag are both "0" is sent only to
        // PersonAuthActivity, and meets the pay-password page on a later tap.
        if (ConversationActivity.user != null) {
            if (ConversationActivity.user.getRealAuth().equals("0")) {
                ToastUtil.showShort(context, "请先实名认证");
                Intent intent = new Intent();
                intent.setClass(context, PersonAuthActivity.class);
                context.startActivity(intent);
            } else if (ConversationActivity.user.getPay_flag().equals("0")) {
                ToastUtil.showShort(context, "请先设置支付密码");
                Intent intent = new Intent();
                intent.setClass(context, SetPayPwdActivity.class);
                context.startActivity(intent);
            } else {
                // The friend flag is read only after both account checks pass; false shows a toast
                // and opens nothing.
                if (!ConversationActivity.mIsFriend) {
                    ToastUtil.showShort(context, "该用户不是您好友");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, GroupSendPacketActivity.class);
                    intent.putExtra("groupId", extension.getTargetId());
                    intent.putExtra("mIsCreator", ConversationActivity.mIsCreate);
                    intent.putExtra("mIsManage", ConversationActivity.mIsManage);
                    // Here type is 1 and no flag extra is set, unlike the two sibling group
                    // plugins, which pass type 0 with flag 0 or 1.
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

}
