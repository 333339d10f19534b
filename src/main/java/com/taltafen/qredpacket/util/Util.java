/*
 * Turns a Bitmap into a byte array, either as JPEG pushed under a size limit by stepping the
 * quality down, or as PNG with optional recycling of the source.
 */
package com.taltafen.qredpacket.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap bytes for WeChat share thumbnails.
 */
public class Util {

    /**
     * JPEG bytes of bitmap, lowering the quality until they fit in maxKb (or quality reaches 10).
     */
    public static byte[] bitmapBytes(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // The size is floored to whole KB, so 31,000 bytes counts as 30 KB. Quality steps through
        // 100, 90, … 10, so at most ten compress passes run, and the last result is returned even
        // if it is still too large.
        while (output.toByteArray().length / 1024 > maxKb && quality > 10) {
            // Reset empties the buffer so that each pass replaces the previous JPEG instead of
            // appending to it.
            output.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        return output.toByteArray();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress, because a recycled bitmap can no longer be
        // compressed; when needRecycle is true the caller must not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
