/*
 * Draws an on/off switch itself: a pill-shaped track coloured by the checked state, with a white
 * thumb at the checked or unchecked end. onMeasure asks for 50 × 30 dp plus padding, and onDraw
 * fits the track into whatever size the parent actually gives.
 */
package cn.rongcloud.im.ui.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off toggle drawn as a rounded track with a round thumb. A tap flips it and tells the
 * CompoundButton.OnCheckedChangeListener, as setChecked does.
 */
public class SwitchButton extends CompoundButton {

    private static final int TRACK_ON = Color.parseColor("#4CCDA1");
    private static final int TRACK_OFF = Color.parseColor("#E3E3E3");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Clickable so a tap reaches CompoundButton's click handling, which toggles the checked
        // state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or smaller parent size win; at density 2.0 with no padding the
        // wish is 100 × 60 px.
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track never exceeds 50 × 30 dp and shrinks to the room inside the padding; zero or
        // negative room skips drawing.
        float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), 30 * density);
        float w = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), 50 * density);
        if (h <= 0 || w <= 0) {
            return;
        }
        // Right-aligned against the right padding and vertically centred in the whole height.
        float left = getWidth() - getPaddingRight() - w;
        float top = (getHeight() - h) / 2f;
        track.set(left, top, left + w, top + h);
        paint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
        canvas.drawRoundRect(track, h / 2f, h / 2f, paint);
        // The thumb is 2 dp smaller than half the track height, leaving a ring of track round it:
        // a 60 px track at density 2.0 gives radius 26 px.
        float radius = h / 2f - 2 * density;
        float cx = isChecked() ? track.right - h / 2f : track.left + h / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), radius, paint);
    }
}
