/*
 * Data holder for the phone lookup reply: an integer code plus one user record. ResultEntity adds
 * no fields, so the result is read straight into UserEntity's properties.
 */
package cn.rongcloud.im.server.response;

/**
 * Reply of getUserInfoFromPhone: {code, result:{id, nickname, portraitUri, signature, hhNo}}.
 */
public class GetUserInfoByPhoneResponse {

    private int code;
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

    public static class ResultEntity extends UserEntity {
    }
}
