/*
 * Bundles nine member attributes into public fields that a single constructor sets. There are no
 * accessors, and the fields stay writable afterwards.
 */
package com.taltafen.qredpacket.Mode;

public class GroupMemberBean {
    public Long uid;
    public String username;
    public String noteName;
    public String nickName;
    public String appKey;
    public String signature;
    public String avatar;
    public String letter;
    public String displayName;


    /**
     * The argument order differs from the field order: noteName and nickName come third and
     * fourth, and letter comes after displayName. Positional calls must follow this signature, not
     * the field list.
     */
    public GroupMemberBean(Long uid, String userName, String noteName, String nickName, String appKey, String avatar, String displayName, String letter, String signature) {
        this.uid = uid;
        this.username = userName;
        this.appKey = appKey;
        this.avatar = avatar;
        this.displayName = displayName;
        this.letter = letter;
        this.noteName = noteName;
        this.nickName = nickName;
        this.signature = signature;
    }
}
