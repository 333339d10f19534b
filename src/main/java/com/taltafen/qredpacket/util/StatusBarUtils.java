/*
 * Sets the window's status bar color from a color resource or a "#RRGGBB" string, only on API 21
 * and above.
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * colorResId is a color resource.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        if (activity == null) {
            return;
        }
        setColor(activity, activity.getResources().getColor(colorResId));
    }

    /**
     * color is "#RRGGBB".
     */
    public static void setWindowStatusBarColor(Activity activity, String color) {
        if (activity == null) {
            return;
        }
        // parseColor throws IllegalArgumentException for text it cannot read.
        setColor(activity, Color.parseColor(color));
    }

    private static void setColor(Activity activity, int color) {
        // Below Lollipop, both overloads do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag, setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
