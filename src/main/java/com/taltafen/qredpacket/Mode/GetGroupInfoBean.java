/*
 * Holds one group's details as seventeen string fields, each reachable through a plain getter and
 * setter that read or overwrite the field with no checks or conversion. The fields are
 * package-private, so other classes in the Mode package can also read and write them directly,
 * bypassing the accessors. Implementing Serializable lets an instance pass through Java
 * serialization.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetGroupInfoBean implements Serializable{
    /**
     * Every field starts as null until a setter or a direct assignment fills it, so callers must
     * null-check before use.
     */
    String avatar;
    String ctime;
    String forbidden;
    String g_desc;
    String g_name;
    String gid;
    String id;
    /**
     * Kept as text even though it holds a count, so a caller needing arithmetic must parse it:
     * Integer.parseInt("500") gives 500, while a non-numeric or null value throws
     * NumberFormatException.
     */
    String maxMemberCount;
    String mtime;
    String overdue;
    String prodID;
    String selfCheck;
    String shake;
    String u_headimgurl;
    /**
     * The three flag fields are strings, not booleans, so callers compare their text rather than
     * testing truth, and null means the flag was never set.
     */
    String viewFlag;
    String invitFlag;
    String nicknameFlag;

    /**
     * The accessors for invitFlag and nicknameFlag sit before the others but behave the same way,
     * returning or replacing the field as-is.
     */
    public String getInvitFlag() {
        return invitFlag;
    }

    public String getNicknameFlag() {
        return nicknameFlag;
    }

    public void setInvitFlag(String invitFlag) {
        this.invitFlag = invitFlag;
    }

    public void setNicknameFlag(String nicknameFlag) {
        this.nicknameFlag = nicknameFlag;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCtime() {
        return ctime;
    }

    public String getForbidden() {
        return forbidden;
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

    public String getMaxMemberCount() {
        return maxMemberCount;
    }

    public String getMtime() {
        return mtime;
    }

    public String getOverdue() {
        return overdue;
    }

    public String getProdID() {
        return prodID;
    }

    public String getSelfCheck() {
        return selfCheck;
    }

    public String getShake() {
        return shake;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getViewFlag() {
        return viewFlag;
    }



    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setForbidden(String forbidden) {
        this.forbidden = forbidden;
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

    public void setMaxMemberCount(String maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public void setProdID(String prodID) {
        this.prodID = prodID;
    }

    public void setSelfCheck(String selfCheck) {
        this.selfCheck = selfCheck;
    }

    public void setShake(String shake) {
        this.shake = shake;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setViewFlag(String viewFlag) {
        this.viewFlag = viewFlag;
    }
}
