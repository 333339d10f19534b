/*
 * Wraps one image Uri, set in the constructor and only read back afterwards.
 */
package cn.rongcloud.im.utils;

import android.net.Uri;

/**
 * An image to show, given by its Uri.
 */
public class Resource {

    private Uri uri;

    public Resource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
