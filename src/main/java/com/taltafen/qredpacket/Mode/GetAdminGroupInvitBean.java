/*
 * Holds one group invitation row as strings: the invited user and the invitator, the group, a type
 * id, an invit_avg value, the handler and handler name, the apply and owner status, a reason, a
 * note, a picture and times. Every field has a plain getter and setter with no checks, so values
 * pass through exactly as supplied, nulls included. Because it is Serializable with default
 * serialization, its stored form follows the field list.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetAdminGroupInvitBean implements Serializable {


    String id;
    String invit_name;
    String u_zh;
    String invitator;
    String updateTime;
    String createTime;
    String gid;
    String g_name;
    /**
     * typeID is text, so numeric-looking codes compare as strings.
     */
    String typeID;
    String invit_avg;
    /**
     * handler and handlerName are stored separately and are not kept in step; updating one leaves
     * the other as it was.
     */
    String handler;
    String handlerName;
    /**
     * applyStatus and ownerStatus are two independent strings, and setting one does not change the
     * other. This class defines no set of allowed values, so comparisons must match the source's
     * exact text.
     */
    String applyStatus;
    String reason;
    String note;
    String u_headimgurl;
    String u_name;
    String ownerStatus;

    /**
     * The ownerStatus accessors sit ahead of the others but behave the same way: they only read
     * and write the field.
     */
    public String getOwnerStatus() {
        return ownerStatus;
    }

    public void setOwnerStatus(String ownerStatus) {
        this.ownerStatus = ownerStatus;
    }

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

    public String getHandlerName() {
        return handlerName;
    }

    public String getId() {
        return id;
    }

    public String getInvit_avg() {
        return invit_avg;
    }

    public String getInvit_name() {
        return invit_name;
    }

    public String getInvitator() {
        return invitator;
    }

    public String getNote() {
        return note;
    }

    public String getReason() {
        return reason;
    }

    public String getTypeID() {
        return typeID;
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

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvit_avg(String invit_avg) {
        this.invit_avg = invit_avg;
    }

    public void setInvit_name(String invit_name) {
        this.invit_name = invit_name;
    }

    public void setInvitator(String invitator) {
        this.invitator = invitator;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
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
