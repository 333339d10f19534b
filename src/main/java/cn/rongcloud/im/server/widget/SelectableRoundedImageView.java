/*
 * Clips the ImageView's normal drawing to a rounded rectangle the size of the view. The 5 dp
 * radius is fixed at construction. The path and rectangle are reused fields, rebuilt on every draw
 * so that size changes are picked up.
 */
package cn.rongcloud.im.server.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners (avatars).
 */
public class SelectableRoundedImageView extends ImageView {

    private static final float CORNER_DP = 5f;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels; at density 3 the radius is 15 px.
        cornerRadius = CORNER_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no size yet there is nothing to round, so it draws unclipped.
        if (getWidth() > 0 && getHeight() > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // save and restore scope the clip to this view's image, so later drawing on the same
            // canvas is not clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
