/*
 * Models a group info response: an integer code plus one ResultEntity describing the group. The
 * entity holds the group's id, name, creator, bulletin, portrait URI, type, role and a set of flag
 * and time fields. Every one of these is a string except memberCount, which is an int.
 * ResultEntity implements Serializable, so an instance can be passed where Java serialization is
 * needed. The outer response class does not implement it.
 */
package cn.rongcloud.im.server.response;

import java.io.Serializable;

public class GetGroupInfoResponse {

    private int code;
    /**
     * getResult returns null for a response whose result was never set, so callers check it before
     * reading any group field.
     */
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public ResultEntity getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or retyping a field changes that value, and instances serialized before the change
     * can no longer be read back.
     */
    public static class ResultEntity implements Serializable {
        private String bulletin;
        private String creatorId;
        /**
         * ctime and mtime are plain strings, so no date parsing or time zone handling happens in
         * this class.
         */
        private String ctime;
        /**
         * forbidden, invitFlag, isDismiss, nicknameFlag, overdue, selfCheck, shake and viewFlag
         * are strings rather than booleans, so testing them needs equals on a string value, not
         * ==.
         */
        private String forbidden;
        private String id;
        private String invitFlag;
        private String isDismiss;
        /**
         * maxMemberCount is a String while memberCount is an int, so comparing them needs a parse
         * first; for example, Integer.parseInt("500") gives 500, and a null or non-numeric value
         * makes it throw NumberFormatException.
         */
        private String maxMemberCount;
        /**
         * As a primitive, memberCount reads 0 when it was never set.
         */
        private int memberCount;
        private String mtime;
        private String name;
        private String nicknameFlag;
        private String overdue;
        private String portraitUri;
        /**
         * rechargeTime is a string as well; no parsing or range checking happens here.
         */
        private String rechargeTime;
        /**
         * role is an unconstrained string; nothing in this class restricts its values.
         */
        private String role;
        private String selfCheck;
        private String shake;
        private String type;
        private String viewFlag;

        public String getBulletin() {
            return bulletin;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public String getCtime() {
            return ctime;
        }

        public String getForbidden() {
            return forbidden;
        }

        public String getId() {
            return id;
        }

        public String getInvitFlag() {
            return invitFlag;
        }

        public String getIsDismiss() {
            return isDismiss;
        }

        public String getMaxMemberCount() {
            return maxMemberCount;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public String getMtime() {
            return mtime;
        }

        public String getName() {
            return name;
        }

        public String getNicknameFlag() {
            return nicknameFlag;
        }

        public String getOverdue() {
            return overdue;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }

        public String getRole() {
            return role;
        }

        public String getSelfCheck() {
            return selfCheck;
        }

        public String getShake() {
            return shake;
        }

        public String getType() {
            return type;
        }

        public String getViewFlag() {
            return viewFlag;
        }

        public void setBulletin(String bulletin) {
            this.bulletin = bulletin;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setForbidden(String forbidden) {
            this.forbidden = forbidden;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInvitFlag(String invitFlag) {
            this.invitFlag = invitFlag;
        }

        public void setIsDismiss(String isDismiss) {
            this.isDismiss = isDismiss;
        }

        public void setMaxMemberCount(String maxMemberCount) {
            this.maxMemberCount = maxMemberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNicknameFlag(String nicknameFlag) {
            this.nicknameFlag = nicknameFlag;
        }

        public void setOverdue(String overdue) {
            this.overdue = overdue;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public void setRechargeTime(String rechargeTime) {
            this.rechargeTime = rechargeTime;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setSelfCheck(String selfCheck) {
            this.selfCheck = selfCheck;
        }

        public void setShake(String shake) {
            this.shake = shake;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setViewFlag(String viewFlag) {
            this.viewFlag = viewFlag;
        }
    }
}
