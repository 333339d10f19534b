/*
 * Reuses GetGroupInfoResponse.ResultEntity for each list element, so any field added to or removed
 * from that class changes how this reply is parsed too.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of getGroups: {code, result:[group]}, the groups I am in, each shaped like the result of
 * getGroupInfo (id, name, portraitUri, bulletin, role ...).
 */
public class GetGroupsResponse {

    private int code;
    /**
     * Null when the reply has no result array.
     */
    private List<GetGroupInfoResponse.ResultEntity> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<GetGroupInfoResponse.ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<GetGroupInfoResponse.ResultEntity> result) {
        this.result = result;
    }
}
