/*
 * Holds the fields of a red packet notification payload: sender and recipient ids and names, a
 * luck_King value, a RedPacketSystem value, a typeID and a seconds value. All are strings with one
 * getter and setter each, and nothing validates them.
 */
package cn.rongcloud.im.server.response;

public class RedPacketNotifyMessageData {

    String senderName;
    String luck_King;
    /**
     * RedPacketSystem starts with an uppercase letter, so setRedPacketSystem assigns it without
     * this; luck_King keeps its underscore and capital K in both accessor names.
     */
    String RedPacketSystem;
    String typeID;
    String sender;
    String recipient;
    /**
     * seconds is a string, so arithmetic needs a parse first; for example, Long.parseLong("30")
     * gives 30, while a null or non-numeric value throws NumberFormatException.
     */
    String seconds;
    String recipientName;

    public String getLuck_King() {
        return luck_King;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRedPacketSystem() {
        return RedPacketSystem;
    }

    public String getSeconds() {
        return seconds;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setLuck_King(String luck_King) {
        this.luck_King = luck_King;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRedPacketSystem(String redPacketSystem) {
        RedPacketSystem = redPacketSystem;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

}
