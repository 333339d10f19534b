/*
 * Holds one member entry for a group as six strings, with plain getters and setters that store and
 * return each value unchanged. Instances can pass through Java serialization.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GroupGagAddBean implements Serializable{
    /**
     * The field is spelled creat_time, and its accessors getCreat_time and setCreat_time follow
     * that spelling, so any name-based mapping must use it too.
     */
    String creat_time;
    String gid;
    String hhNo;
    String portraitUri;
    String u_name;
    String u_zh;

    public String getCreat_time() {
        return creat_time;
    }

    public String getGid() {
        return gid;
    }

    public String getHhNo() {
        return hhNo;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_zh() {
        return u_zh;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setHhNo(String hhNo) {
        this.hhNo = hhNo;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }
}
