/*
 * Logs at error level through Android's Log; String.valueOf turns a null msg into the text "null".
 */
package cn.rongcloud.im.server.utils;

import android.util.Log;

/**
 * Log helper of the IM glue.
 */
public class NLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
