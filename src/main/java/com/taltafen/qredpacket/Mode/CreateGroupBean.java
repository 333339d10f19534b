/*
 * Holds a created group's id, name, description and two picture strings, each with a plain getter
 * and setter and no checks. It is Serializable, so its default serialized form depends on these
 * five fields.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class CreateGroupBean implements Serializable {


    /**
     * u_headimgurl and avatar are separate fields; setting one leaves the other unchanged.
     */
    String u_headimgurl;
    String gid;
    String g_name;
    String g_desc;
    String avatar;

    public String getAvatar() {
        return avatar;
    }

    public String getG_desc() {
        return g_desc;
    }

    public String getG_name() {
        return g_name;
    }

    public String getGid() {
        return gid;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setG_desc(String g_desc) {
        this.g_desc = g_desc;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }
}
