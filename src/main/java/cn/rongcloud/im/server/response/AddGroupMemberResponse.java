/*
 * Bean for a code-only reply; an absent code leaves the int default 0, which is not 200.
 */
package cn.rongcloud.im.server.response;

/**
 * Reply {code} of the IM server (200 = done).
 */
public class AddGroupMemberResponse {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
