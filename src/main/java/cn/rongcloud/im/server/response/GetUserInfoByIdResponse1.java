/*
 * Bean for a user as seen by the caller: code plus one ResultEntity that wraps the shared
 * UserEntity with the caller's own remark, friend group and block flag.
 */
package cn.rongcloud.im.server.response;

/**
 * Reply of getUserInfoById1 / friend_view: {code, result:{user, displayName, groupName, black,
 * fgroupId}}, a user as the caller sees him (remark name, friend group, blacklisted "1"/"0").
 */
public class GetUserInfoByIdResponse1 {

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
        private UserEntity user;
        /**
         * The caller's remark for this user, separate from anything inside user; null when none is
         * sent.
         */
        private String displayName;
        private String groupName;
        /**
         * A String flag: compare with equals("1"), since null and any other value read as not
         * blocked.
         */
        private String black;
        /**
         * Kept as a String id alongside groupName, the friend group this user sits in; both stay
         * null when omitted.
         */
        private String fgroupId;

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getBlack() {
            return black;
        }

        public void setBlack(String black) {
            this.black = black;
        }

        public String getFgroupId() {
            return fgroupId;
        }

        public void setFgroupId(String fgroupId) {
            this.fgroupId = fgroupId;
        }
    }
}
