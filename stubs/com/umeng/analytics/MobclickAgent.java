/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK), which no registry here serves.
 * A small local replacement: page-session reporting is a no-op (there is no analytics backend).
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Does nothing in this stub, unlike Umeng's SDK, which records the start of a session; onPause
     * likewise records nothing.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
