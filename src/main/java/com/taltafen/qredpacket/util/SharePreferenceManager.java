/*
 * Reads the new-friend count from the application's "config" preferences without needing a Context
 * argument.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;

import com.taltafen.qredpacket.base.KTApplication;

public class SharePreferenceManager {

    /**
     * Count of new friend requests kept in the "config" preferences (0 when none).
     */
    public static int getCachedNewFriendNum() {
        KTApplication app = KTApplication.getInstance();
        // Before the application instance exists, this returns 0 instead of failing.
        if (app == null) {
            return 0;
        }
        return app.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("newFriendNum", 0);
    }
}
