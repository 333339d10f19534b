/*
 * Holds a single send time, kept as a string, for a help message payload.
 */
package cn.rongcloud.im.server.response;

public class HelpMessageData {

    String sendTime;

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

}
