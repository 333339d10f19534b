/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.AsyncImageView): an ImageView that loads
 * a portrait by Uri. Local Uris (file, content, android.resource) are shown; a remote one (there
 * is no network loader here) shows the default image.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(String uri, int defaultResId) {
        if (uri != null && (uri.startsWith("file:") || uri.startsWith("content:") || uri.startsWith("android.resource:"))) {
            setImageURI(Uri.parse(uri));
        } else {
            setImageResource(defaultResId);
        }
    }
}
