/*
 * Holds a gid, an operation string and two arrays: one of target user ids and one of target user
 * display names.
 */
package cn.rongcloud.im.server.response;

public class JYMessageData {
    String gid;
    String operation;
    /**
     * The setters store the caller's arrays and the getters return those same references, so later
     * changes to an array show up here; nothing checks that the two arrays have the same length.
     */
    String[] targetUserDisplayNames;
    String[] targetUserIds;

    public String getGid() {
        return this.gid;
    }

    public String getOperation() {
        return this.operation;
    }

    public String[] getTargetUserDisplayNames() {
        return this.targetUserDisplayNames;
    }

    public String[] getTargetUserIds() {
        return this.targetUserIds;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setTargetUserDisplayNames(String[] targetUserDisplayNames) {
        this.targetUserDisplayNames = targetUserDisplayNames;
    }

    public void setTargetUserIds(String[] targetUserIds) {
        this.targetUserIds = targetUserIds;
    }
}
