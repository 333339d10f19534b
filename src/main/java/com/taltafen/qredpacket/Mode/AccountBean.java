/*
 * Holds one account's name, nickname, password and picture link as plain strings, filled and read
 * through matching setter and getter pairs. Nothing is validated or derived, and each getter
 * returns null until its setter is called.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class AccountBean implements Serializable {

    String u_name;
    String nickname;
    String pwd;
    String u_headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getPwd() {
        return pwd;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getU_name() {
        return u_name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }
}
