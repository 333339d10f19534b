/*
 * A plain holder of one group's id, name, portrait, role and bulletin; name and bulletin are the
 * only values that can change after construction.
 */
package cn.rongcloud.im.db;

/**
 * A group the logged-in user is in, as kept in SealUserInfoManager's store. role is the user's
 * role in it, as the server gives it.
 */
public class Groups {

    private String groupsId;
    private String name;
    private String portraitUri;
    /**
     * Null when the three-argument constructor was used.
     */
    private String role;
    /**
     * No constructor sets this; it stays null until setBulletin is called.
     */
    private String bulletin;

    public Groups(String groupsId, String name, String portraitUri) {
        this.groupsId = groupsId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public Groups(String groupsId, String name, String portraitUri, String role) {
        this(groupsId, name, portraitUri);
        this.role = role;
    }

    public String getGroupsId() {
        return groupsId;
    }

    /** The group id as well (list code that treats groups and users alike calls this). */
    public String getUserId() {
        // Returns the same value as getGroupsId.
        return groupsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        // A raw String, not a Uri, and not defaulted, so it may be null.
        return portraitUri;
    }

    public String getRole() {
        return role;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }
}
