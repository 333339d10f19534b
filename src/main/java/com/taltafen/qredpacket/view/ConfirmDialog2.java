/*
 * Builder that inflates the shared improve_group_dialog layout into a non-cancellable Dialog with
 * a fixed message and fixed button texts. Both buttons report to the one listener held in the
 * builder. The listener field is read when a button is tapped, not when show() runs.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.PicCodeActivity;

/**
 * Asks before a verification code is sent to the user's phone. The listener gets 0 for
 * "send" and 1 for "cancel"; the dialog is dismissed before the listener runs.
 */
public class ConfirmDialog2 {

    /**
     * The builder holds only the context and the listener; everything else is created inside
     * show().
     */
    public static class ConfirmDialogBuilder {
        private Context context;
        private PicCodeActivity.ConfirmListener listener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Returns the builder so calls can chain. With no listener set, both buttons only dismiss.
         */
        public ConfirmDialogBuilder setListener(PicCodeActivity.ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A new Dialog is built on every call, so calling show twice puts up two dialogs.
         */
        public void show() {
            final Dialog dialog = new Dialog(context, R.style.DialogStyle);
            // The back key and taps outside do not close it, so it ends through one of the two
            // buttons.
            dialog.setCancelable(false);
            // Inflated with a null parent, so layout_ attributes on the XML root are not applied.
            View layout = LayoutInflater.from(context).inflate(R.layout.improve_group_dialog, null);
            ((TextView) layout.findViewById(R.id.info_tv)).setText("将向您绑定的手机号发送验证码，是否继续？");
            TextView okTv = layout.findViewById(R.id.ok_tv);
            TextView cancelTv = layout.findViewById(R.id.cancel_tv);
            okTv.setText("确定");
            cancelTv.setText("取消");
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onResult(0);
                    }
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onResult(1);
                    }
                }
            });
            dialog.setContentView(layout);
            dialog.show();
        }
    }
}
