/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent): base of every message
 * body. The local store keeps the objects themselves, so nothing is encoded on the way; the
 * Parcelable and encode() members only have defaults that subclasses may override.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    /**
     * Always an empty array unless a subclass overrides it, whereas in the SDK encode() is
     * abstract.
     */
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
