/*
 * Holds one group application row as strings: who applied, which group, who handled it, its
 * status, reason, note and times. Every field has a plain getter and setter with no checks, so the
 * bean mirrors whatever the source supplied, nulls included. Because it is Serializable with
 * default serialization, its stored form depends on the exact set of fields below.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class AdminSearchGroupApprovalBean implements Serializable {

    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly without going through the setters.
     */
    String id;
    String rel_id;
    String u_zh;
    String u_name;
    String u_headimgurl;
    String updateTime;
    String createTime;
    String gid;
    String g_name;
    String handler;
    /**
     * The status is a string, not an enum, so any comparison must match the exact text the source
     * sends; this class defines no allowed values.
     */
    String applyStatus;
    String reason;
    String note;

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getG_name() {
        return g_name;
    }

    public String getGid() {
        return gid;
    }

    public String getHandler() {
        return handler;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getReason() {
        return reason;
    }

    public String getRel_id() {
        return rel_id;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_zh() {
        return u_zh;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRel_id(String rel_id) {
        this.rel_id = rel_id;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
