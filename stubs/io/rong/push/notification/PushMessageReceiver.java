/*
 * Stand-in for the RongCloud IM SDK (io.rong.push.notification.PushMessageReceiver): receives the
 * push broadcasts. Action ACTION_ARRIVED calls onNotificationMessageArrived, ACTION_CLICKED calls
 * onNotificationMessageClicked, with a PushNotificationMessage made of the string extras
 * "targetId", "conversationType" (a RongPushClient.ConversationType name, any case), "objectName",
 * "pushContent" and "pushData"; extra "pushType" names the PushType (default RONG). A click the
 * app does not handle (false) opens the message's conversation, as the SDK does.
 */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        PushNotificationMessage message = new PushNotificationMessage(
                intent.getStringExtra("targetId"),
                conversationTypeOf(intent.getStringExtra("conversationType")),
                intent.getStringExtra("objectName"),
                intent.getStringExtra("pushContent"),
                intent.getStringExtra("pushData"));
        PushType pushType = PushType.RONG;
        String type = intent.getStringExtra("pushType");
        if (type != null) {
            try {
                pushType = PushType.valueOf(type.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                pushType = PushType.RONG;
            }
        }
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            // The return value is ignored, so false shows no notification here, whereas the SDK
            // then posts its own.
            onNotificationMessageArrived(context, pushType, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, pushType, message)) {
                openConversation(context, message);
            }
        }
    }

    /** The SDK's own action for a tap the app left alone: the message's conversation opens. */
    private static void openConversation(Context context, PushNotificationMessage message) {
        if (message.getConversationType() == null || message.getTargetId() == null
                || message.getTargetId().length() == 0) {
            return;
        }
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(message.getConversationType().name());
        RongIM.getInstance().startConversation(context, type, message.getTargetId(), null);
    }

    private static RongPushClient.ConversationType conversationTypeOf(String name) {
        if (name == null) {
            return null;
        }
        try {
            return RongPushClient.ConversationType.valueOf(name.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** @return true when the app shows the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType,
                                                         PushNotificationMessage message);

    /** @return true when the app handled the click itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType,
                                                         PushNotificationMessage message);

    /** Registration result of a third-party push channel. */
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }
}
