/*
 * Saves bitmaps as timestamp-named JPEG files under a picture folder and announces each file to
 * the media scanner. It also scales a bitmap to an exact size with a Matrix.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Writes bitmap as a JPEG into Pictures/haihai and asks the media scanner to add it to the gallery.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir = new File(dir, "haihai");
        // If the folder cannot be created, the method returns silently, without writing or
        // broadcasting.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The name is the current milliseconds, so two saves within the same millisecond use the
        // same file.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a successful write, because the catch returns first.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * bm scaled to newWidth x newHeight.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // The width and height factors are separate, so the aspect ratio can change. Scaling
        // 200x100 to 100x100 gives sx 0.5 and sy 1.0.
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
}
