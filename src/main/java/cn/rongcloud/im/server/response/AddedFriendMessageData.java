/*
 * Holds the id and nickname of the source user for an added-friend message payload, as
 * package-visible strings read and written through plain getters and setters.
 */
package cn.rongcloud.im.server.response;

public class AddedFriendMessageData {
    String sourceUserId;
    String sourceUserNickname;

    public String getSourceUserId() {
        return this.sourceUserId;
    }

    public String getSourceUserNickname() {
        return this.sourceUserNickname;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public void setSourceUserNickname(String sourceUserNickname) {
        this.sourceUserNickname = sourceUserNickname;
    }
}
