/*
 * Element type of GetGroupListOfUserBean's l_groupMy list, holding seven group fields as strings
 * with plain getters and setters. Its field names match fields in GetGroupInfoBean.
 */
package com.taltafen.qredpacket.Mode;

/**
 * Does not implement Serializable, so Java serialization of a GetGroupListOfUserBean whose
 * l_groupMy list holds any element throws NotSerializableException.
 */
public class LgroupMy{
    String avatar;
    String g_desc;
    String g_name;
    String gid;
    String id;
    String mtime;
    String u_headimgurl;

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

    public String getId() {
        return id;
    }

    public String getMtime() {
        return mtime;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }
}
