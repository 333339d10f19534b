/*
 * Shows a short toast, and does nothing at all when either the context or the message is null.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShort(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
