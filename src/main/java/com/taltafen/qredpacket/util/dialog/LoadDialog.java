/*
 * Keeps at most one loading dialog in a static field. show builds and displays a fresh one unless
 * one is already on screen, and dismiss closes it and clears the field so the next show starts
 * over.
 */
package com.taltafen.qredpacket.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal loading spinner: one at a time, shown with show(context) and closed with dismiss(context).
 */
public class LoadDialog extends Dialog {
    private static LoadDialog loadDialog;

    private LoadDialog(Context context) {
        super(context);
        // Neither Back nor a touch outside closes the dialog, so only dismiss(context) ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // This is 20 dp converted to pixels, so density 3.0 gives 60 px of padding.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        layout.addView(text);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void show(Context context) {
        // A finishing activity can no longer show a window, so in that case nothing is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A dialog already on screen is kept as it is; one that exists but is hidden gets
        // replaced.
        if (loadDialog != null && loadDialog.isShowing()) {
            return;
        }
        loadDialog = new LoadDialog(context);
        loadDialog.show();
    }

    public static void dismiss(Context context) {
        if (loadDialog == null) {
            return;
        }
        try {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        loadDialog = null;
    }
}
