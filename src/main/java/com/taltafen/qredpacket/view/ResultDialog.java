/*
 * Builds a dialog from the warm_dialog layout that shows an optional message and a fail or success
 * icon. The chained setters only store values, and create reads them once when it builds the view.
 * Because status starts at 0, a builder that never calls setStatus produces the fail icon.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;

public class ResultDialog extends Dialog {

    public ResultDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class ResultDialogBuilder {
        private Context context;
        private String message;
        int status;
        public ResultDialogBuilder(Context context) {
            this.context = context;
        }

        public ResultDialogBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        /**
         * Set the Dialog message from string
         */
        public ResultDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ResultDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Unlike the builders that call setCancelable(false), this dialog keeps Dialog's
            // default and can be cancelled with back.
            final ResultDialog dialog = new ResultDialog(context,R.style.dialog);
            View layout = inflater.inflate(R.layout.warm_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // A null message leaves whatever text the layout itself defines.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tv_warmdialog)).setText(message);
            }
            // Only 0 picks the fail image; any other value, such as 1 or -1, shows success.
            if (status == 0){
                ((ImageView) layout.findViewById(R.id.status_img)).setImageDrawable(context.getResources().getDrawable(R.mipmap.fail));
            }else {
                ((ImageView) layout.findViewById(R.id.status_img)).setImageDrawable(context.getResources().getDrawable(R.mipmap.success));
            }


            dialog.setContentView(layout);
            return dialog;
        }
    }
}
