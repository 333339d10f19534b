/*
 * Holds a friend's profile on top of io.rong's UserInfo and passes it between components as a
 * Parcelable. The three constructors chain, each adding fields to the shorter one, so every Friend
 * goes through the three-argument form, which sets both the inherited and the local portrait.
 * letters and ismember are set only by setters or by the parcel creator, and they carry list state
 * rather than profile data. writeToParcel and CREATOR must keep the same field order, because a
 * Parcel holds values by position only.
 */
package cn.rongcloud.im.db;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.imlib.model.UserInfo;

/**
 * A friend of the logged-in user, as kept in SealUserInfoManager's store. userId, name and
 * portrait are the user's own; displayName is my remark for him. getPortraitUri is never null
 * (Uri.EMPTY when no portrait is known).
 */
public class Friend extends UserInfo implements Parcelable {

    /**
     * Kept apart from UserInfo's own portrait so that getPortraitUri can swap null for Uri.EMPTY;
     * setPortraitUri changes only this copy.
     */
    private Uri portraitUri;
    private String displayName;
    private String region;
    private String phoneNumber;
    private String status;
    private long timestamp;
    private String nameSpelling;
    private String displayNameSpelling;
    private String signature;
    private String hhNo;
    private String letters;
    private String ismember;

    public Friend(String userId, String name, Uri portraitUri) {
        super(userId, name, portraitUri);
        this.portraitUri = portraitUri;
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName) {
        this(userId, name, portraitUri);
        this.displayName = displayName;
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName, String region,
                  String phoneNumber, String status, long timestamp, String nameSpelling,
                  String displayNameSpelling, String signature, String hhNo) {
        // Delegating keeps the constructors consistent: a field set in a shorter form is also set
        // in every longer one.
        this(userId, name, portraitUri, displayName);
        this.region = region;
        this.phoneNumber = phoneNumber;
        this.status = status;
        this.timestamp = timestamp;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
        this.signature = signature;
        this.hhNo = hhNo;
    }

    @Override
    public Uri getPortraitUri() {
        // Example: new Friend("u1", "Tom", null).getPortraitUri() returns Uri.EMPTY, so callers
        // can hand the result to image code without a null check.
        return portraitUri == null ? Uri.EMPTY : portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** True when I gave him a remark name. */
    public boolean isExitsDisplayName() {
        // Both null and "" count as having no remark.
        return !TextUtils.isEmpty(displayName);
    }

    public String getRegion() {
        return region;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public String getSignature() {
        return signature;
    }

    /** The HaiHai number shown to users. */
    public String getHhNo() {
        return hhNo;
    }

    /** Sort letter of the friend list ("A".."Z", "#"). */
    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    /** "1" when the friend is already a member of the group being edited. */
    public String getIsmember() {
        return ismember;
    }

    public void setIsmember(String ismember) {
        this.ismember = ismember;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUserId());
        dest.writeString(getName());
        // The raw field is written, so a null portrait stays null across the parcel rather than
        // becoming Uri.EMPTY; the getter still substitutes it after reading.
        dest.writeParcelable(portraitUri, flags);
        dest.writeString(displayName);
        dest.writeString(region);
        dest.writeString(phoneNumber);
        dest.writeString(status);
        dest.writeLong(timestamp);
        dest.writeString(nameSpelling);
        dest.writeString(displayNameSpelling);
        dest.writeString(signature);
        dest.writeString(hhNo);
        dest.writeString(letters);
        dest.writeString(ismember);
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            String userId = in.readString();
            String name = in.readString();
            // The Uri class loader lets readParcelable find the Uri creator.
            Uri portrait = in.readParcelable(Uri.class.getClassLoader());
            // Java evaluates arguments left to right, so these reads take displayName, region,
            // phoneNumber, status, timestamp, nameSpelling, displayNameSpelling, signature and
            // hhNo in exactly the order writeToParcel wrote them.
            Friend friend = new Friend(userId, name, portrait, in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readLong(), in.readString(), in.readString(),
                    in.readString(), in.readString());
            // Assigned directly because no constructor takes them; they are the last two values
            // written, so they must be read last.
            friend.letters = in.readString();
            friend.ismember = in.readString();
            return friend;
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
