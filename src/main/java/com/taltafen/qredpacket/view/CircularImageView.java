/*
 * Draws the image through a circular clip: each onDraw rebuilds one reused Path as the largest
 * centred circle, clips the canvas to it inside a save/restore pair, and then lets the parent
 * class draw.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

/**
 * Round avatar view. It extends SelectableRoundedImageView because layout group_item2 is read as
 * a CircularImageView by one adapter and as a SelectableRoundedImageView by another, so one XML
 * tag (this class) has to satisfy both casts.
 */
public class CircularImageView extends SelectableRoundedImageView {

    /**
     * Kept as a field so onDraw allocates nothing per frame; it is reset before each use.
     */
    private final Path clipPath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clips the drawing to the largest circle centred in the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With no size yet there is no circle to build, so drawing falls through to the parent
        // unclipped.
        if (w > 0 && h > 0) {
            clipPath.reset();
            // For a 100x60 view the circle is centred at (50, 30) with radius 30.
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            // save/restore keeps the clip from staying on the canvas for whatever draws after this
            // view.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
