/*
 * Stand-in for the RongCloud IM SDK (io.rong.push.notification.RongNotificationInterface): shows
 * the notification of a pushed message. Its tap broadcasts PushMessageReceiver.ACTION_CLICKED to
 * the app's own receiver with the push's fields as extras, as the SDK's push service does.
 */
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;

public class RongNotificationInterface {

    private static final String CHANNEL = "rc_notification_id";
    private static int lastId;

    private RongNotificationInterface() {
    }

    @SuppressWarnings("unchecked")
    public static void sendNotification(Context context, Message message, String pushContent, String pushData) {
        String text = pushContent;
        if (text == null || text.length() == 0) {
            IContainerItemProvider.MessageProvider provider =
                    RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
            Spannable summary = provider == null ? null : provider.getContentSummary(context, message.getContent());
            text = summary == null ? "" : summary.toString();
        }
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        Intent click = new Intent(PushMessageReceiver.ACTION_CLICKED);
        click.setPackage(context.getPackageName());
        click.putExtra("targetId", message.getTargetId());
        click.putExtra("conversationType", message.getConversationType().name());
        click.putExtra("objectName", tag == null ? "" : tag.value());
        click.putExtra("pushContent", text);
        click.putExtra("pushData", pushData);
        int id;
        synchronized (RongNotificationInterface.class) {
            id = ++lastId;
        }
        PendingIntent tap = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }
}
