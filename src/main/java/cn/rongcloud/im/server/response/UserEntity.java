/*
 * Plain bean for replies that embed a user; GetUserInfoByPhoneResponse.ResultEntity extends it
 * unchanged, so both read the same five keys. Every field is a String, id and hhNo included. Gson
 * leaves a field null when its key is absent, so callers must handle null for any of them.
 */
package cn.rongcloud.im.server.response;

/**
 * A user as the IM server describes one inside its replies (the "user" objects).
 */
public class UserEntity {

    private String id;
    private String nickname;
    private String portraitUri;
    private String hhNo;
    private String signature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getHhNo() {
        return hhNo;
    }

    public void setHhNo(String hhNo) {
        this.hhNo = hhNo;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
