/*
 * builder() assembles the whole view tree in code: a grey root LinearLayout holding a hidden title
 * row, an item container and a cancel row. It then wraps the tree in a Dialog pinned full-width to
 * the bottom of the screen. setTitle, setCancelable, setCanceledOnTouchOutside and the
 * addSelectItem overloads change that tree or dialog, and all of them dereference fields that
 * builder() creates.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS-style action sheet: an optional title, the added items in order and a cancel row, shown at
 * the bottom of the screen. Tapping an item dismisses the sheet and reports the item's 1-based
 * index. Call builder() before anything else.
 */
public class SelectDialog {

    /**
     * The only colour on offer; passing null gives the default blue.
     */
    public enum SelectItemColor {
        Red("#FD4A2E");

        private final String color;

        SelectItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnItemClickListener {
        void onClick(int which);
    }

    /**
     * A second listener type of the same shape; addSelectItem wraps it in an OnItemClickListener.
     */
    public interface OnSelectItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout rootLayout;
    private TextView titleView;
    private LinearLayout itemLayout;

    public SelectDialog(Context context) {
        this.context = context;
    }

    public SelectDialog builder() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The grey shows through the 1-pixel top margin of each white row, which draws the
        // separator lines.
        rootLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));

        // The title row starts empty and GONE, so a sheet without setTitle shows only the items
        // and cancel.
        titleView = newRow("", "#8F8F8F");
        titleView.setVisibility(View.GONE);
        rootLayout.addView(titleView);

        // Items get their own container, so each new one lands after the others and before the
        // cancel row.
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(itemLayout);

        TextView cancelView = newRow("取消", "#037BFF");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rootLayout.addView(cancelView);

        dialog = new Dialog(context);
        // Must be requested before setContentView; it removes the default dialog title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootLayout);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity plus MATCH_PARENT width makes the dialog a full-width sheet at the
            // bottom of the screen.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public SelectDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public SelectDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public SelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void addSelectItem(String text, SelectItemColor color, final OnItemClickListener listener) {
        // The index is fixed when the item is added: the third item added reports 3, wherever it
        // was tapped from.
        final int index = itemLayout.getChildCount() + 1;
        TextView item = newRow(text, color == null ? "#037BFF" : color.getColor());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener may open another dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(index);
                }
            }
        });
        itemLayout.addView(item);
    }

    public void addSelectItem(String text, SelectItemColor color, final OnSelectItemClickListener listener) {
        // A null listener stays null, so the row only dismisses.
        addSelectItem(text, color, listener == null ? null : new OnItemClickListener() {
            @Override
            public void onClick(int which) {
                listener.onClick(which);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    private TextView newRow(String text, String color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.parseColor(color));
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        // 14 dp of padding converted to pixels, for example 42 px at density 3.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 1-pixel gap (pixels, not dp) that lets the grey root show between rows.
        lp.topMargin = 1;
        row.setLayoutParams(lp);
        return row;
    }
}
