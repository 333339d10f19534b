/*
 * Models a response holding an integer code and a list of conversation entries. Each ResultEntity
 * holds an id, name, portrait URI, type and two member counts. Nothing here checks the code, or
 * checks that memberCount stays within maxMemberCount. getResult returns null until setResult
 * runs.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

public class DefaultConversationResponse {
    private int code;
    private List<ResultEntity> result;

    public int getCode() {
        return code;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * Declared static, so entries can be created without an enclosing response instance.
     */
    public static class ResultEntity {
        private String id;
        /**
         * Both counts are primitive ints, so a value that was never set reads as 0 rather than
         * null.
         */
        private int maxMemberCount;
        private int memberCount;
        private String name;
        /**
         * portraitUri is kept as a raw string; no URI parsing or checking happens here.
         */
        private String portraitUri;
        private String type;

        public String getId() {
            return this.id;
        }

        public int getMaxMemberCount() {
            return this.maxMemberCount;
        }

        public int getMemberCount() {
            return this.memberCount;
        }

        public String getName() {
            return this.name;
        }

        public String getPortraitUri() {
            return this.portraitUri;
        }

        public String getType() {
            return this.type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMaxMemberCount(int maxMemberCount) {
            this.maxMemberCount = maxMemberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
