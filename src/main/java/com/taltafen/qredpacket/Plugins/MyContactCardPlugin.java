/*
 * Opens ForwardMsgActivity so the user can pick a contact card to send into the current chat.
 * onClick records the fragment's activity, the conversation type and the target id in fields, then
 * builds the intent from them.
 */
package com.taltafen.qredpacket.Plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.ForwardMsgActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * MyContactCardPlugin 名片插件，打开转发页面选择要发送的名片
 */

public class MyContactCardPlugin implements IPluginModule {

    private Context context;
    private static final int REQUEST_CONTACT = 55;
    private Conversation.ConversationType conversationType;
    private String targetId;
    public static final String IS_FROM_CARD = "isFromCard";

    public MyContactCardPlugin() {

    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_contact_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "名片";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        context = fragment.getActivity();
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // Private chats pass the target as userId with an empty groupId and isSingle true; group
        // chats swap these. Any other conversation type opens nothing and leaves the panel
        // expanded.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            Intent intent = new Intent(context, ForwardMsgActivity.class);
            intent.setFlags(1);
            intent.putExtra("isSingle",true);
            intent.putExtra("userId",targetId);
            intent.putExtra("groupId","");
            context.startActivity(intent);
            // The panel is collapsed only after the activity has been started, in both branches.
            extension.collapseExtension();
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            Intent intent = new Intent(context, ForwardMsgActivity.class);
            intent.setFlags(1);
            intent.putExtra("isSingle",false);
            intent.putExtra("userId","");
            intent.putExtra("groupId",targetId);
            context.startActivity(intent);
            extension.collapseExtension();
        }
    }

    /**
     * The activity is launched with startActivity rather than for a result, so this callback gets
     * nothing from it.
     */
    @Override
    public void onActivityResult(int requstCode, int resultCode, Intent data) {
    }

}
