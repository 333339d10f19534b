/*
 * Bean for a group's member list: code plus one ResultEntity per member.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of getGroupMember / getGroupMember_1: {code, result:[{role, displayName, user}]}.
 */
public class GetGroupMemberResponse {

    private int code;
    /**
     * Null when the reply carries no result array.
     */
    private List<ResultEntity> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * A separate, slimmer class than GetGroupMemberInfoResponse.ResultEntity: it keeps only role,
     * displayName and user, so fields such as signature or keep_silence in this reply are not
     * read.
     */
    public static class ResultEntity {
        /**
         * An absent role reads as the int default 0.
         */
        private int role;
        private String displayName;
        private UserEntity user;

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }
    }
}
