/*
 * Bean for the group-creation reply: code plus one nested ResultEntity carrying the new group's id
 * and name.
 */
package cn.rongcloud.im.server.response;

/**
 * Reply of createGroup: {code, result:{id, name}} of the new group.
 */
public class CreateGroupResponse {

    private int code;
    /**
     * Stays null when the reply has no result object, so read it only after checking code.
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
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
