/*
 * Adds a one-to-one red-packet entry to the chat extension panel. On tap it checks the user's
 * real-name status, then the pay-password flag, then the friend flag, all read from static fields
 * of ConversationActivity, and only when all pass opens SingleSendPacketActivity for the chat's
 * target.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.PersonAuthActivity;
import com.taltafen.qredpacket.SetPayPwdActivity;
import com.taltafen.qredpacket.SingleSendPacketActivity;
import com.taltafen.qredpacket.util.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class SPacketPlugin implements IPluginModule {
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {

        return ContextCompat.getDrawable(context, R.mipmap.red_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.hongbao);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // A null user makes the tap do nothing. Each failing account check shows a toast and opens
        // its setup screen, and the first failure stops the chain: a user lacking both sees only
        // the real-name page.
        if (ConversationActivity.user != null) {
            if (ConversationActivity.user.getRealAuth().equals("0")) {
                // Toasts use getActivity() while navigation uses getContext(); both come from the
                // same fragment.
                ToastUtil.showShort(currentFragment.getActivity(), "请先实名认证");
                Intent intent = new Intent();
                intent.setClass(currentFragment.getContext(), PersonAuthActivity.class);
                currentFragment.getContext().startActivity(intent);
            } else if (ConversationActivity.user.getPay_flag().equals("0")) {
                ToastUtil.showShort(currentFragment.getActivity(), "请先设置支付密码");
                Intent intent = new Intent();
                intent.setClass(currentFragment.getContext(), SetPayPwdActivity.class);
                currentFragment.getContext().startActivity(intent);
            } else {
                if (!ConversationActivity.mIsFriend) {
                    ToastUtil.showShort(currentFragment.getActivity(), "该用户不是您好友");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(currentFragment.getContext(), SingleSendPacketActivity.class);
                    // The recipient is passed under the key targetId, whereas the group plugins
                    // use groupId.
                    intent.putExtra("targetId", extension.getTargetId());
                    currentFragment.getContext().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
