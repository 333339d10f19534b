/*
 * Holds one bitmap and a Matrix that maps it to view coordinates. placeBitmap sets the crop frame
 * and a cover-fit matrix lazily, at the first draw or crop after a new bitmap or a new size.
 * Touches go to TouchGestureDetector, whose onDrag and onScale2 callbacks post-multiply the
 * matrix. keepFrameCovered then pulls the picture back so it fills the frame. getCroppedImage
 * inverts the matrix to map the frame back into bitmap pixels.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Avatar crop view: the picture can be dragged and pinch-zoomed under a fixed square frame in the
 * middle of the view; getCroppedImage returns the part of the picture inside the frame.
 */
public class MyCropView extends View implements TouchGestureDetector.OnGestureListener {

    private Bitmap bitmap;
    private String bmpPath;
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private TouchGestureDetector detector;
    /**
     * Cleared whenever the bitmap or the size changes, so the frame and the matrix are recomputed
     * before the next draw or crop.
     */
    private boolean placed = false;

    public MyCropView(Context context) {
        this(context, null);
    }

    public MyCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Mask colour painted over everything outside the frame.
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        detector = TouchGestureDetector.create(context, this);
    }

    public void setBmpPath(String path, Bitmap bitmap) {
        this.bmpPath = path;
        this.bitmap = bitmap;
        // A new picture is fitted from scratch; earlier drags and zooms are dropped with the old
        // matrix.
        placed = false;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without a fixed height (UNSPECIFIED or zero) the view becomes square, with the height
        // equal to the width.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the frame, so placement is redone at the next draw.
        placed = false;
    }

    /**
     * Centres the picture and scales it so it covers the frame.
     */
    private void placeBitmap() {
        int w = getWidth();
        int h = getHeight();
        // The frame is a centred square of 80% of the shorter side. For a 500x400 view the side is
        // 320 and the frame runs from (90, 40) to (410, 360).
        float side = Math.min(w, h) * 0.8f;
        frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        matrix.reset();
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The larger ratio makes the bitmap's shorter side equal the frame side. A 1000x640
            // bitmap with side 320 gives max(0.32, 0.5) = 0.5, so it is drawn 500x320 and covers
            // the frame.
            float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            matrix.postScale(scale, scale);
            // Centring in the view also centres the picture on the frame, because the frame shares
            // the view's centre.
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        }
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (!placed) {
            placeBitmap();
        }
        canvas.drawBitmap(bitmap, matrix, null);
        // Four rectangles darken the bands above, below, left and right of the frame without
        // painting over it.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture, touches get the default View handling.
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        // keeps the enclosing ScrollView from taking the gesture
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        detector.onTouchEvent(event);
        // Consumes every event so the detector sees the whole gesture, including the moves and the
        // up.
        return true;
    }

    @Override
    public void onScale2(float scaleFactor, float focusX, float focusY) {
        // Scaling about the focus point keeps the spot under the fingers fixed.
        matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        keepFrameCovered();
        invalidate();
    }

    @Override
    public void onDrag(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        keepFrameCovered();
        invalidate();
    }

    /**
     * A fling leaves the matrix unchanged.
     */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    /**
     * Scales the picture back up and shifts it so the frame never shows an empty area.
     */
    private void keepFrameCovered() {
        if (bitmap == null) {
            return;
        }
        // Maps the bitmap bounds into view space to find where the picture lies now.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        // Scale first: if either side is smaller than the frame, scale up about the frame centre
        // by the larger shortfall. A width of 300 against a 320 frame gives about 1.067.
        if (rect.width() < frame.width() || rect.height() < frame.height()) {
            float s = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
            matrix.postScale(s, s, frame.centerX(), frame.centerY());
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
        }
        // Then shift. Once the picture covers the frame in size, only one side per axis can show a
        // gap, and the picture moves by exactly that gap.
        float dx = 0;
        float dy = 0;
        if (rect.left > frame.left) {
            dx = frame.left - rect.left;
        } else if (rect.right < frame.right) {
            dx = frame.right - rect.right;
        }
        if (rect.top > frame.top) {
            dy = frame.top - rect.top;
        } else if (rect.bottom < frame.bottom) {
            dy = frame.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * The part of the picture under the frame, in the picture's own pixels. Before the view has
     * been laid out the whole picture is returned.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return bitmap;
        }
        if (!placed) {
            placeBitmap();
        }
        // The inverse maps the frame from view coordinates into bitmap pixels.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF src = new RectF(frame);
        inverse.mapRect(src);
        // Rounded and clamped to the bitmap bounds, because float error can push the edges
        // slightly outside.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int right = Math.min(bitmap.getWidth(), Math.round(src.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
        // An empty intersection falls back to the whole picture.
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        // Returns a new bitmap holding just that area, at the picture's own resolution.
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
