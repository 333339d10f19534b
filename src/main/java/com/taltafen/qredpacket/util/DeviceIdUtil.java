/*
 * Returns ANDROID_ID when present; otherwise it returns a random id created once and stored in the
 * "config" preferences.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdUtil {

    /**
     * ANDROID_ID, or else a random id kept in the app's preferences so it stays the same.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (id == null) {
            // Gives 32 hex characters. apply writes asynchronously, and the stored value is lost
            // if the app's data is cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
