/*
 * Holds the same contact strings as PhoneBookEntry except pname, with no table or column mapping,
 * so an instance lives only in memory or travels through Java serialization. The getters and
 * setters only read and write the public fields.
 */
package com.taltafen.qredpacket.database;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing a field changes it.
 */
public class PhoneBookEntry1 implements Serializable {
    public String u_zh;
    public String u_sj;
    public String u_headimgurl;
    public String u_name;
    public String avatar;
    public String friend;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_sj() {
        return u_sj;
    }

    public void setU_sj(String u_sj) {
        this.u_sj = u_sj;
    }

    public String getU_zh() {
        return u_zh;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }
}
