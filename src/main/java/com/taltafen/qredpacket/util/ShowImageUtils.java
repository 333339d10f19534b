/*
 * Loads a remote image into a view through Glide after checking that no argument is null or empty.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ShowImageUtils {

    /**
     * Loads url into imageView with Glide; an empty url leaves the view as it is.
     */
    public static void showImageViewNormal(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null || url == null || url.length() == 0) {
            return;
        }
        // Glide ties the load to the lifecycle of context.
        Glide.with(context).load(url).into(imageView);
    }
}
