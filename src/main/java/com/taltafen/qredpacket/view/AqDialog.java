/*
 * Builds a dialog in the AQdialog style whose content is the inflated aq_dialog layout. The
 * builder keeps only the context, so each create call inflates a fresh layout and returns a new
 * dialog that the caller still has to show.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taltafen.haihai.R;

public class AqDialog extends Dialog {

    public AqDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class AqDialogBuilder {
        private Context context;
        public AqDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Needs a non-null context, which supplies both the inflater service and the dialog's
         * theme.
         */
        public AqDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AqDialog dialog = new AqDialog(context,R.style.AQdialog);
            View layout = inflater.inflate(R.layout.aq_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
