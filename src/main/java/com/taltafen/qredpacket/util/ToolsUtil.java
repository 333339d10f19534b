/*
 * Converts dp to pixels with the screen density, and reads the screen's pixel size from an
 * activity's default display.
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ToolsUtil {

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // plus 0.5 gives 23.5, which the cast turns into 23 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenDispaly(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
