/*
 * Builds a non-cancelable confirmation dialog that shows a message with OK and cancel buttons. The
 * Builder inflates the layout in create, and each button first dismisses the dialog and then calls
 * the listener set on the Builder.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private TextView infoText;
        private TextView okTv,cancelTv;
        OkListener okListener;
        CancelListener cancelListener;

        /**
         * Set both listeners before the dialog is shown, because each button handler calls its
         * listener without a null check.
         */
        public void setOkListener(OkListener okListener) {
            this.okListener = okListener;
        }

        public void setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog and rebinds the Builder's view fields to that dialog's
         * layout.
         */
        public ConfirmDialog create(String info) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.DialogStyle);
            // Back key and outside taps cannot close it, so one of the two buttons has to be used.
            dialog.setCancelable(false);
            View layout = inflater.inflate(R.layout.improve_group_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            infoText= layout.findViewById(R.id.info_tv);
            infoText.setText(info);
            okTv= layout.findViewById(R.id.ok_tv);
            cancelTv= layout.findViewById(R.id.cancel_tv);
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The listener runs after dismissal, so it sees the dialog already closed.
                    okListener.ok();
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    cancelListener.cancel();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
    public interface OkListener{
        public void ok();
    }
    public interface CancelListener{
        public void cancel();
    }
}
