/*
 * Finds resource ids by name and type in the app's own package at runtime.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;

/**
 * Resources looked up by name in the app package.
 */
public class IdHelper {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static String getString(Context context, String name) {
        // A missing string name gives id 0, and getString(0) throws Resources.NotFoundException.
        return context.getResources().getString(getIdentifier(context, name, "string"));
    }
}
