/*
 * Stand-in for the RongCloud IM SDK's bundled image loader (io.rong.imageloader.core.ImageLoader).
 * There is no network here: local images (file paths and file/content/android.resource Uris) are
 * shown, anything else gets the options' placeholder (empty-Uri image for an empty uri, else the
 * failure image).
 */
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Runs synchronously on the caller's thread and never fetches a remote uri, unlike
     * Universal-Image-Loader, which loads in the background and downloads http images; here a
     * remote uri only gets a placeholder resource.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        if (imageView == null) {
            return;
        }
        Bitmap file = loadImageSync(uri);
        if (file != null) {
            // decoded here: setImageURI of a file goes through a file descriptor Robolectric cannot close on Java 17
            imageView.setImageBitmap(file);
            return;
        }
        if (isLocal(uri)) {
            imageView.setImageURI(uri.startsWith("/") ? Uri.fromFile(new java.io.File(uri)) : Uri.parse(uri));
            return;
        }
        if (options == null) {
            return;
        }
        int res = uri == null || uri.length() == 0 ? options.imageForEmptyUri : options.imageOnFail;
        if (res == 0) {
            res = options.imageOnLoading;
        }
        if (res != 0) {
            imageView.setImageResource(res);
        }
    }

    /** The decoded local file, or null (remote images are not loaded). */
    public Bitmap loadImageSync(String uri) {
        if (uri == null) {
            return null;
        }
        if (uri.startsWith("file://")) {
            return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
        }
        if (uri.startsWith("/")) {
            return BitmapFactory.decodeFile(uri);
        }
        return null;
    }

    private static boolean isLocal(String uri) {
        return uri != null && (uri.startsWith("/") || uri.startsWith("file:") || uri.startsWith("content:")
                || uri.startsWith("android.resource:"));
    }
}
