/*
 * Nests three levels deep: the reply holds a list of ResultEntity, one per friend group, each
 * holding a list of Luser, one per friend, and each Luser wraps the shared UserEntity together
 * with the caller's own data about that friend. Any field the JSON omits stays null; no defaults
 * are filled in.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of friendship_all_bygroup / friendlist_add_group: {code, result:[{groupName,
 * l_user:[{status, user, displayName, updatedAt, signature, ismember}]}]}, my friends by friend
 * group. status "20" is an accepted friend; ismember "1" when he is already in the group asked about.
 */
public class FriendshipAllBygroupResponse {

    private int code;
    /**
     * Null when the reply has no result array; a friend group with no members may still appear
     * with an empty or null l_user.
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

    public static class ResultEntity {
        private String groupName;
        /**
         * The field and accessor names match the JSON key l_user exactly, so renaming them changes
         * which key is read.
         */
        private List<Luser> l_user;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<Luser> getL_user() {
            return l_user;
        }

        public void setL_user(List<Luser> l_user) {
            this.l_user = l_user;
        }

        public static class Luser {
            /**
             * Kept as a String, so test it with equals("20"), not as a number.
             */
            private String status;
            /**
             * The shared UserEntity type, the same one GetGroupMemberResponse and the other
             * replies use.
             */
            private UserEntity user;
            private String displayName;
            /**
             * Kept as the raw string the server sent; nothing here parses it as a date.
             */
            private String updatedAt;
            private String signature;
            /**
             * A String flag: only equals("1") marks a friend who is already a member, and null
             * reads as not a member.
             */
            private String ismember;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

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

            public String getUpdatedAt() {
                return updatedAt;
            }

            public void setUpdatedAt(String updatedAt) {
                this.updatedAt = updatedAt;
            }

            public String getSignature() {
                return signature;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public String getIsmember() {
                return ismember;
            }

            public void setIsmember(String ismember) {
                this.ismember = ismember;
            }
        }
    }
}
