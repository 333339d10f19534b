/*
 * Holds one group member's gid, nickname, portraitUri, u_zh and keep_silence as strings, with
 * plain getters and setters.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GroupGagMembersBean implements Serializable{
    String gid;
    /**
     * keep_silence is text rather than a boolean, so callers compare its string value, and null
     * means it was never set.
     */
    String keep_silence;
    String nickname;
    String portraitUri;
    String u_zh;

    public String getGid() {
        return gid;
    }

    public String getKeep_silence() {
        return keep_silence;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getU_zh() {
        return u_zh;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setKeep_silence(String keep_silence) {
        this.keep_silence = keep_silence;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }
}
