/*
 * Holds the source user's id and nickname plus an operation string for a delete-friend message
 * payload; all three are package-visible strings with plain accessors.
 */
package cn.rongcloud.im.server.response;

public class DeleteFriendMessageData {
    String sourceUserNickname;
    /**
     * operation is a free string; nothing here limits which values it may take.
     */
    String operation;
    String sourceUserId;

    public String getOperation() {
        return this.operation;
    }

    public String getSourceUserId() {
        return this.sourceUserId;
    }

    public String getSourceUserNickname() {
        return this.sourceUserNickname;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public void setSourceUserNickname(String sourceUserNickname) {
        this.sourceUserNickname = sourceUserNickname;
    }
}
