/*
 * Builds a non-cancelable dialog with an editable text field prefilled by the caller, plus OK and
 * cancel buttons. On OK the dialog is dismissed and the field's current text is passed to the
 * OkListener; on cancel the dialog is dismissed and CancelListener.onCancel is called.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;

public class InputDialog2 extends Dialog {

    public InputDialog2(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private EditText inputEt;
        private TextView okTv,cancelTv;
        OkListener okListener;
        CancelListener cancelListener;

        /**
         * Both listeners must be set before a button is tapped, because the handlers call them
         * without checking for null.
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

        public InputDialog2 create(String text) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final InputDialog2 dialog = new InputDialog2(context, R.style.DialogStyle);
            // Back key and outside taps are disabled, so only the two buttons close it.
            dialog.setCancelable(false);
            View layout = inflater.inflate(R.layout.note_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // In note_dialog, the info_tv id names the editable field.
            inputEt= layout.findViewById(R.id.info_tv);
            inputEt.setText(text);
            okTv= layout.findViewById(R.id.ok_tv);
            cancelTv= layout.findViewById(R.id.cancel_tv);
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The text is read at the moment OK is tapped, so it includes the user's
                    // edits: a prefill of "a" edited to "ab" delivers "ab". Dismissing first does
                    // not clear the field.
                    okListener.ok(inputEt.getText().toString());
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    cancelListener.onCancel();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
    public interface OkListener{
        public void ok(String editText);
    }
    public interface CancelListener{
        public void onCancel();
    }
}
