/*
 * Starts the activity class cls from activity with an explicit Intent that carries no extras or
 * flags.
 */
package com.taltafen.qredpacket.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtil {

    public static void switchTo(Activity activity, Class<? extends Activity> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
