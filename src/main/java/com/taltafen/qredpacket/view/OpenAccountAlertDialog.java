/*
 * Shows a custom message with positive and negative buttons inside a non-cancelable AlertDialog.
 * The view is inflated and wired once in the constructor, while show builds a new AlertDialog each
 * time and puts that view in its window. Button taps only call the matching listener and leave
 * closing to the caller through dismiss.
 */
package com.taltafen.qredpacket.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltafen.haihai.R;

public class OpenAccountAlertDialog implements View.OnClickListener {
    Context context;
    AlertDialog dialog;
    View rootView;
    TextView messageTv;
    TextView positiveTv;
    TextView negativeTv;
    PositiveListener positiveListener;
    NegativeListener negativeListener;

    public OpenAccountAlertDialog(Context context, String message) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.open_account_alert_dialog, null);
        messageTv = rootView.findViewById(io.rong.sight.R.id.message);
        messageTv.setText(message);
        positiveTv = rootView.findViewById(R.id.positive);
        negativeTv = rootView.findViewById(R.id.negative);
        positiveTv.setOnClickListener(this);
        negativeTv.setOnClickListener(this);
    }

    /**
     * Acts on the dialog made by the latest show, so show must be called first.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public void setNegativeListener(NegativeListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(PositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //设置点击提示框外，提示框不消失
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        // The content view is set on the window after show, replacing the default AlertDialog
        // content with rootView.
        dialog.getWindow().setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Other ids fall through with no action, and each listener must be set before its button
        // is tapped.
        switch (v.getId()) {
            case R.id.positive: {
                positiveListener.onPositive();
                break;
            }
            case R.id.negative: {
                negativeListener.ok();
                break;
            }
        }
    }

    public interface PositiveListener {
        public void onPositive();
    }

    public interface NegativeListener {
        public void ok();
    }
}
