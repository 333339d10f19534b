/*
 * Keeps a static list of activities registered for one flow, so finishAll can close them together
 * and then forget them.
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one flow (change phone, group management, forwarding ...): finishAll closes the
 * ones still open when the flow succeeds.
 */
public class ActivityController {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        // The contains check keeps an activity from being listed twice when it registers again.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void finishAll() {
        // A copy is iterated, so a change to the list while finish runs cannot break the loop.
        // clear afterwards drops the references.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
