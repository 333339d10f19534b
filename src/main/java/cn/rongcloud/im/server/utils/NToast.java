/*
 * Forwards a short toast straight to ToastUtil.showShort, adding nothing of its own.
 */
package cn.rongcloud.im.server.utils;

import android.content.Context;

import com.taltafen.qredpacket.util.ToastUtil;

/**
 * Short toast; the same as the app's ToastUtil.showShort.
 */
public class NToast {

    public static void shortToast(Context context, String s) {
        ToastUtil.showShort(context, s);
    }
}
