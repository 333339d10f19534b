/*
 * Holds the click, param, note, recipients, red packet and creation time strings of a red packet
 * message payload, each with one getter and one setter.
 */
package cn.rongcloud.im.server.response;

public class RedPacketMessageData {

    String click;
    String param;
    String note;
    /**
     * Recipients and RedPacket start with uppercase letters, so their setters assign the field
     * without this, relying on parameter names that differ only in case.
     */
    String Recipients;
    String RedPacket;
    /**
     * createTime is kept as a string; no time parsing happens here.
     */
    String createTime;

    public String getClick() {
        return click;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNote() {
        return note;
    }

    public String getParam() {
        return param;
    }

    public String getRecipients() {
        return Recipients;
    }

    public String getRedPacket() {
        return RedPacket;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setRecipients(String recipients) {
        Recipients = recipients;
    }

    public void setRedPacket(String redPacket) {
        RedPacket = redPacket;
    }

}
