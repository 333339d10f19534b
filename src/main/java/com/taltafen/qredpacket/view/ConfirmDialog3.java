/*
 * The Builder holds an optional ok listener and an optional cancel listener. create inflates
 * improve_group_dialog into a new non-cancellable ConfirmDialog3, fills in the message and the
 * button texts, and returns it without showing it, so the caller must call show(). The listeners
 * are read from the builder fields when a button is tapped.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltafen.haihai.R;

/**
 * The same yes/no prompt as ConfirmDialog, with setMessage(String) as a second name for
 * create(String). Both buttons dismiss the dialog and then call their listener, if one is set.
 */
public class ConfirmDialog3 extends Dialog {

    /**
     * The theme goes straight to Dialog; the Builder always passes R.style.DialogStyle.
     */
    public ConfirmDialog3(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private OkListener okListener;
        private CancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The setters return void, so they cannot be chained into create.
         */
        public void setOkListener(OkListener okListener) {
            this.okListener = okListener;
        }

        public void setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        public ConfirmDialog3 setMessage(String message) {
            return create(message);
        }

        /**
         * Each call builds a fresh dialog. Its buttons keep referring to this builder, so a
         * listener set after create still takes effect.
         */
        public ConfirmDialog3 create(String info) {
            final ConfirmDialog3 dialog = new ConfirmDialog3(context, R.style.DialogStyle);
            // The back key and taps outside do not close it; only the two buttons do.
            dialog.setCancelable(false);
            View layout = LayoutInflater.from(context).inflate(R.layout.improve_group_dialog, null);
            ((TextView) layout.findViewById(R.id.info_tv)).setText(info);
            TextView okTv = layout.findViewById(R.id.ok_tv);
            TextView cancelTv = layout.findViewById(R.id.cancel_tv);
            okTv.setText("确定");
            cancelTv.setText("取消");
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (okListener != null) {
                        okListener.ok();
                    }
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.cancel();
                    }
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * These are separate single-method interfaces, so either button's reaction can be set on its
     * own.
     */
    public interface OkListener {
        public void ok();
    }

    public interface CancelListener {
        public void cancel();
    }
}
