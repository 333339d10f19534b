/*
 * Builds a non-cancelable hint dialog that shows a message and closes when its single
 * acknowledgement text is tapped.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;

public class HintDialog2 extends Dialog {

    public HintDialog2(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private TextView infoText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call inflates a fresh hint_dialog layout, and the Builder keeps only a reference to
         * the latest message view.
         */
        public HintDialog2 create(String info) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final HintDialog2 dialog = new HintDialog2(context, R.style.by_dialog);
            // With the back key and outside taps disabled, tapping the konw_tv text is the only
            // way to close it.
            dialog.setCancelable(false);
            View layout = inflater.inflate(R.layout.hint_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            ((TextView)layout.findViewById(R.id.konw_tv)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing is all this tap does; no listener is notified.
                    dialog.dismiss();
                }
            });
            infoText= layout.findViewById(R.id.info_tv);
            infoText.setText(info);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
