/*
 * Bean for the blacklist reply: code plus a list of ResultEntity entries, one per blocked user.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Reply of blacklist: {code, result:[{id, nickname, portraitUri}]}, the users I blocked.
 */
public class BlackListResponse {

    private int code;
    /**
     * Stays null when the reply carries no result array, so check it before iterating.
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
     * Every field is a plain String that stays null when the reply omits it.
     */
    public static class ResultEntity {
        private String id;
        private String nickname;
        private String portraitUri;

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
    }
}
