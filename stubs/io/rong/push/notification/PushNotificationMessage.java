/*
 * Stand-in for the RongCloud IM SDK (io.rong.push.notification.PushNotificationMessage): what a
 * push notification carries. Built by PushMessageReceiver from the broadcast's extras.
 */
package io.rong.push.notification;

import io.rong.push.RongPushClient;

/**
 * Carries only five fields; the SDK's class also has sender, push id and more, and is Parcelable.
 */
public class PushNotificationMessage {

    private String targetId;
    private RongPushClient.ConversationType conversationType;
    private String objectName;
    private String pushContent;
    private String pushData;

    PushNotificationMessage(String targetId, RongPushClient.ConversationType conversationType, String objectName,
                            String pushContent, String pushData) {
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.objectName = objectName;
        this.pushContent = pushContent;
        this.pushData = pushData;
    }

    public String getTargetId() {
        return targetId;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    /** The message type's tag, e.g. "YL:Shock". */
    public String getObjectName() {
        return objectName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }
}
