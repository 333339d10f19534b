/*
 * Holds one group-invitation record as thirteen string fields, with plain getters and setters that
 * store and return each value unchanged. It identifies the group by g_name and gid and the user by
 * u_name, u_zh and u_headimgurl. It also keeps separate invitator and handler fields and two
 * status strings. Implementing Serializable lets instances pass through Java serialization.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetOwnerGroupInvitBean implements Serializable{
    /**
     * applyStatus and ownerStatus are separate strings and nothing here links them, so code that
     * means to change both must set each one itself.
     */
    String applyStatus;
    String createTime;
    String g_name;
    String gid;
    /**
     * handler and handlerName are independent fields; setting one leaves the other unchanged.
     */
    String handler;
    String handlerName;
    String id;
    String invitator;
    String ownerStatus;
    String u_headimgurl;
    String u_name;
    String u_zh;
    /**
     * createTime and updateTime are plain text, and no ordering between them is enforced.
     */
    String updateTime;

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

    public String getInvitator() {
        return invitator;
    }

    public String getOwnerStatus() {
        return ownerStatus;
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

    public void setInvitator(String invitator) {
        this.invitator = invitator;
    }

    public void setOwnerStatus(String ownerStatus) {
        this.ownerStatus = ownerStatus;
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
