/*
 * Holds no state and passes the Context unchanged to the delegate's show and dismiss, so any rules
 * on pairing the two calls are the delegate's.
 */
package cn.rongcloud.im.server.widget;

import android.content.Context;

/**
 * The modal loading spinner of the IM screens. It is the app's own one
 * (com.taltafen.qredpacket.util.dialog.LoadDialog), so both names show and close the same dialog.
 */
public class LoadDialog {

    public static void show(Context context) {
        com.taltafen.qredpacket.util.dialog.LoadDialog.show(context);
    }

    public static void dismiss(Context context) {
        com.taltafen.qredpacket.util.dialog.LoadDialog.dismiss(context);
    }
}
