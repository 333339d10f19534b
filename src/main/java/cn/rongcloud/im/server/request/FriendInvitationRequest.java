/*
 * Carries a friend id and an accompanying message as one request object; the constructor sets
 * both, and each setter can replace either value later.
 */
package cn.rongcloud.im.server.request;

public class FriendInvitationRequest {
    private String friendId;
    private String message;

    public FriendInvitationRequest(String friendId, String message) {
        this.message = message;
        this.friendId = friendId;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getMessage() {
        return message;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
