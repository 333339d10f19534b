/*
 * Plain bean for the shake notice's JSON extra, the same as ShakeMessageData but without
 * failureTime, so it carries no expiry. Under Gson's default naming each field name is the JSON
 * key, underscore included in target_type. A key missing from the JSON leaves its field null, so
 * callers must expect null for any of the five.
 */
package cn.rongcloud.im.server.response;

/**
 * Extra (JSON) of ShakeNotifyMessage: who is shaking whom online (target_type "single" for a
 * private chat, else the group).
 */
public class ShakeNotifyMessageData {

    private String target_type;
    private String sender;
    private String senderName;
    private String recipient;
    private String recipientName;

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }
}
