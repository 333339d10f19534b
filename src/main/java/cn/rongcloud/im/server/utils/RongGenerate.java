/*
 * Builds a square letter avatar on demand: it picks the text and colour, names a cache file from
 * them, and draws and writes the PNG only if that file is absent. Users with the same initial and
 * colour share one file. A missing application context, an uncreatable directory or a write error
 * each return an empty string rather than throwing.
 */
package cn.rongcloud.im.server.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.taltafen.qredpacket.base.KTApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Default avatars: the first character of the name on a colour chosen by the id, saved as a PNG
 * in the app's cache and handed back as a file Uri string.
 */
public class RongGenerate {

    private static final int SIZE = 120;
    private static final int[] COLORS = {
            Color.parseColor("#E97FFB"), Color.parseColor("#00B8D4"), Color.parseColor("#82B2FF"),
            Color.parseColor("#F3DB73"), Color.parseColor("#F0857C"), Color.parseColor("#4CCDA1")
    };

    /**
     * The Uri string of the generated avatar; "" when it can't be written.
     */
    public static String generateDefaultAvatar(String username, String userid) {
        // Text falls back from name to id to "#"; for example, a null name and id "u42" give
        // "u42".
        String text = TextUtils.isEmpty(username) ? (TextUtils.isEmpty(userid) ? "#" : userid) : username;
        // Takes the whole first code point so a surrogate pair is not split; upper-casing lets "a"
        // and "A" share one cached file.
        String first = text.substring(0, text.offsetByCodePoints(0, 1)).toUpperCase();
        // hashCode may be negative and % keeps the sign, so abs maps the result into 0..5; for
        // example, hash -7 gives -7 % 6 = -1, which becomes index 1. A null id colours by the
        // shown text instead.
        int color = COLORS[Math.abs((userid == null ? text : userid).hashCode() % COLORS.length)];
        Context context = KTApplication.getInstance();
        if (context == null) {
            return "";
        }
        File dir = new File(context.getCacheDir(), "avatar");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // The name depends only on the letter and the colour, so the same pair always maps to the
        // same file.
        File file = new File(dir, Integer.toHexString((first + "_" + color).hashCode()) + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(SIZE / 2f);
            Rect bounds = new Rect();
            paint.getTextBounds(first, 0, first.length(), bounds);
            // Centres the glyph from its measured bounds: x = (120 - width) / 2 - left, and the
            // baseline y = (120 + height) / 2 - bottom. For example, width 40 and left 2 give x =
            // 38.
            canvas.drawText(first, (SIZE - bounds.width()) / 2f - bounds.left, (SIZE + bounds.height()) / 2f - bounds.bottom, paint);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                // Runs in finally, so the bitmap is recycled both after a successful write and
                // when the catch returns an empty string.
                bitmap.recycle();
            }
        }
        return Uri.fromFile(file).toString();
    }
}
