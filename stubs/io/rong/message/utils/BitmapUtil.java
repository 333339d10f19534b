/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.utils.BitmapUtil): the blurred preview is
 * made by scaling the bitmap down with filtering (shown stretched, it reads as blurred).
 */
package io.rong.message.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * Ignores radius: only scales down, where the SDK also blurs.
     */
    public static Bitmap getBlurryBitmap(Context context, Bitmap source, int radius, float scale) {
        if (source == null) {
            return null;
        }
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
