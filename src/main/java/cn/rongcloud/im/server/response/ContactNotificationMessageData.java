/*
 * Holds only the source user's nickname for a contact notification payload, through one getter and
 * setter.
 */
package cn.rongcloud.im.server.response;

public class ContactNotificationMessageData {
    private String sourceUserNickname;

    public String getSourceUserNickname() {
        return this.sourceUserNickname;
    }

    public void setSourceUserNickname(String sourceUserNickname) {
        this.sourceUserNickname = sourceUserNickname;
    }
}
