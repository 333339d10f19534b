/*
 * Bean for a single-member lookup: code plus one ResultEntity that pairs the shared UserEntity
 * with that member's group-specific role, display name, signature and mute flag.
 */
package cn.rongcloud.im.server.response;

/**
 * Reply of getGroupMemberInfo: {code, result:{role, displayName, signature, keep_silence, user}},
 * one member of one group. keep_silence "True" means the member is muted.
 */
public class GetGroupMemberInfoResponse {

    private int code;
    /**
     * Null when the reply has no result object, so check code before reading it.
     */
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {
        /**
         * An int, so a missing role reads as 0 and cannot be told apart from a role actually sent
         * as 0.
         */
        private int role;
        private String displayName;
        private String signature;
        /**
         * Held as the exact string sent, not a boolean: only a case-sensitive equals("True") means
         * muted, and null or any other text reads as not muted.
         */
        private String keep_silence;
        /**
         * The same UserEntity type the other member and friend replies use.
         */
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

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getKeep_silence() {
            return keep_silence;
        }

        public void setKeep_silence(String keep_silence) {
            this.keep_silence = keep_silence;
        }

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }
    }
}
