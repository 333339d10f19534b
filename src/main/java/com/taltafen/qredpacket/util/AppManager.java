/*
 * A lazily created, synchronized singleton holds a stack of the open activities. Screens push
 * themselves and pop themselves, and finishAllActivity closes everything still listed.
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Every open screen (KTBaseActivity adds itself on create and removes itself on destroy).
 */
public class AppManager {
    private static AppManager instance;
    /**
     * Stack allows duplicates, so an activity added twice counts twice in getActivitys.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes only the first matching entry, and an activity that is not listed is ignored.
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Iterating a copy keeps any removeActivity call that finish triggers from changing the
        // collection being looped.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Number of open screens.
     */
    public int getActivitys() {
        return activityStack.size();
    }
}
