/*
 * Draws LETTERS from top to bottom in equal slots and maps each touch's y position to a slot. The
 * touched slot index is kept in choose, which onDraw uses to colour that letter.
 * dispatchTouchEvent updates choose and calls the listener and the hint TextView only when the
 * slot changes, and clears the selection when the finger lifts.
 */
package com.taltafen.qredpacket.util.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z (+ "#") index bar beside a list: touching a letter reports it and shows it in the
 * hint TextView.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index into LETTERS of the touched letter, or -1 when nothing is touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView textDialog;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The TextView that shows the touched letter while the finger is down.
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height == 0) {
            return;
        }
        // This is integer division: a 550 px bar gives 20 px slots, and the 10 px left over stay
        // empty at the bottom.
        int singleHeight = height / LETTERS.length;
        // Letters fill 80% of a slot, but never grow beyond 12 sp.
        float textSize = Math.min(singleHeight * 0.8f, getResources().getDisplayMetrics().scaledDensity * 12);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(textSize);
            paint.setColor(i == choose ? Color.parseColor("#4CCDA1") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits at the bottom of slot i, so with 20 px slots, slot 0 draws at y =
            // 20.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int height = getHeight();
        // Scales y to a slot: y = 100 on a 540 px bar gives 100 / 540 * 27 = 5, which is letter F.
        int index = height == 0 ? -1 : (int) (event.getY() / height * LETTERS.length);
        // Lifting or cancelling clears the selection and hides the hint.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Moving within the same slot reports nothing, and slot numbers outside LETTERS, from
        // touches beyond the bar, are ignored.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            choose = index;
            invalidate();
        }
        // Returning true for every event keeps the whole gesture here, so MOVE and UP events keep
        // arriving.
        return true;
    }
}
