/*
 * A lazily created singleton over the "share_data" preferences file, with synchronous int and
 * string setters and getters that take defaults.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's preferences (e.g. the last WeChat pay result).
 */
public class ShareDataLocal {
    private static ShareDataLocal instance;
    private final SharedPreferences preferences;

    private ShareDataLocal(Context context) {
        // The application context is kept, so the singleton holds no reference to the activity it
        // was first given.
        preferences = context.getApplicationContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static synchronized ShareDataLocal getInstance(Context context) {
        if (instance == null) {
            instance = new ShareDataLocal(context);
        }
        return instance;
    }

    public void setIntValue(String key, int value) {
        // commit writes synchronously on the calling thread before returning.
        preferences.edit().putInt(key, value).commit();
    }

    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
