/*
 * Holds one group-member row on top of UserInfo. It is filled once through its single constructor
 * and afterwards only read through getters, since no field has a setter. The same portrait goes to
 * UserInfo and to a local copy, so the overridden getter can replace null with Uri.EMPTY. The
 * group's own name, spelling and portrait sit beside the member's fields in the same object.
 */
package cn.rongcloud.im.db;

import android.net.Uri;

import io.rong.imlib.model.UserInfo;

/**
 * One member of one group, as kept in SealUserInfoManager's store: the user (id, name, portrait,
 * HaiHai number), his display name in the group, the group's name and portrait, and his role as a
 * String ("0", "1", "2" as the server gives it). getPortraitUri is never null.
 */
public class GroupMember extends UserInfo {

    private String groupId;
    private Uri portraitUri;
    private String displayName;
    private String nameSpelling;
    private String displayNameSpelling;
    private String groupName;
    private String groupNameSpelling;
    private String groupPortraitUri;
    private String role;
    private String hhNo;

    public GroupMember(String groupId, String userId, String name, Uri portraitUri, String displayName,
                       String nameSpelling, String displayNameSpelling, String groupName,
                       String groupNameSpelling, String groupPortraitUri, String role, String hhNo) {
        super(userId, name, portraitUri);
        this.groupId = groupId;
        // This local copy, not the inherited one, backs getPortraitUri.
        this.portraitUri = portraitUri;
        this.displayName = displayName;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
        this.groupName = groupName;
        this.groupNameSpelling = groupNameSpelling;
        this.groupPortraitUri = groupPortraitUri;
        this.role = role;
        this.hhNo = hhNo;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public Uri getPortraitUri() {
        // A member built with a null portrait reports Uri.EMPTY here.
        return portraitUri == null ? Uri.EMPTY : portraitUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNameSpelling() {
        return groupNameSpelling;
    }

    public String getGroupPortraitUri() {
        // Kept as a raw String rather than a Uri and given no default, so it may be null or empty.
        return groupPortraitUri;
    }

    public String getRole() {
        // Because the role is a String, callers must compare it with equals against the server's
        // text values, not with ==.
        return role;
    }

    public String getHhNo() {
        return hhNo;
    }
}
