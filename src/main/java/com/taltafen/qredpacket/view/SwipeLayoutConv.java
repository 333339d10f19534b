/*
 * A ViewDragHelper moves only the surface child horizontally, between 0 and minus the bottom
 * view's measured width. onViewPositionChanged turns positions into start, update, open and close
 * events for the listeners. onViewReleased picks the end position, which computeScroll then
 * animates to. state records whether the row rests open or closed, and onLayout uses it to restore
 * the open offset. moving marks a drag or settle in progress, so start events fire once per
 * movement.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-reveal row. The last child is the surface; the child below it (the bottom view, for
 * example delete/top buttons) is revealed by dragging the surface to the left. Releasing past half
 * of the bottom view's width opens the row, otherwise it closes again.
 */
public class SwipeLayoutConv extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayoutConv layout);

        void onOpen(SwipeLayoutConv layout);

        void onStartClose(SwipeLayoutConv layout);

        void onClose(SwipeLayoutConv layout);

        void onUpdate(SwipeLayoutConv layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayoutConv layout, float xvel, float yvel);
    }

    /**
     * Resting states only; a row in motion keeps its last resting state until it reaches an end.
     */
    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;

    /**
     * Iterated over copies, so a callback can add a listener without a concurrent-modification
     * error.
     */
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private boolean swipeEnabled = true;
    private int state = STATE_CLOSE;
    /**
     * True from the first position change until the surface reaches 0 or the full range.
     */
    private boolean moving = false;

    public SwipeLayoutConv(Context context) {
        this(context, null);
    }

    public SwipeLayoutConv(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the topmost child can be grabbed, and only when there is a bottom view to
                // reveal.
                return swipeEnabled && child == getSurfaceView() && getBottomView() != null;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int range = getDragRange();
                // The surface never moves right of its resting place or further left than the
                // bottom view's width. With a width of 160, a proposed left of -200 becomes -160.
                if (left > 0) {
                    return 0;
                }
                if (left < -range) {
                    return -range;
                }
                return left;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper treat horizontal moves past the touch slop as
                // drags and intercept them from children.
                return getDragRange();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The first change after rest fires onStartOpen when the row was closed, otherwise
                // onStartClose.
                if (!moving) {
                    moving = true;
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        if (state == STATE_CLOSE) {
                            l.onStartOpen(SwipeLayoutConv.this);
                        } else {
                            l.onStartClose(SwipeLayoutConv.this);
                        }
                    }
                }
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onUpdate(SwipeLayoutConv.this, left, top);
                }
                int range = getDragRange();
                // Reaching either end finishes the movement, so the next change fires a start
                // event again.
                if (left == 0 || (range > 0 && left == -range)) {
                    moving = false;
                }
                // Open and close events fire only when the state actually flips, so settling back
                // to 0 from a partial drag of a closed row reports nothing.
                if (left == 0 && state != STATE_CLOSE) {
                    state = STATE_CLOSE;
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onClose(SwipeLayoutConv.this);
                    }
                } else if (range > 0 && left == -range && state != STATE_OPEN) {
                    state = STATE_OPEN;
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onOpen(SwipeLayoutConv.this);
                    }
                }
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onHandRelease(SwipeLayoutConv.this, xvel, yvel);
                }
                int range = getDragRange();
                // Opens when released past halfway or on a fast leftward fling. With a range of
                // 160, -range / 2 is -80, so a left of -90 opens. xvel is in pixels per second.
                if (releasedChild.getLeft() < -range / 2 || xvel < -1000) {
                    // settleCapturedViewAt only starts the animation; computeScroll moves the
                    // surface frame by frame.
                    dragHelper.settleCapturedViewAt(-range, 0);
                } else {
                    dragHelper.settleCapturedViewAt(0, 0);
                }
                invalidate();
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Turning swiping off also closes an open row.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled && state == STATE_OPEN) {
            View surface = getSurfaceView();
            if (surface != null) {
                // Snaps the surface back to 0 without animation. offsetLeftAndRight does not reach
                // onViewPositionChanged, so the close events are sent by hand below.
                surface.offsetLeftAndRight(-surface.getLeft());
            }
            state = STATE_CLOSE;
            moving = false;
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onClose(this);
            }
        }
    }

    private View getSurfaceView() {
        // The last child draws on top, so it is the surface.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    private int getDragRange() {
        View bottom = getBottomView();
        // Uses the measured width, which is zero before the first measure, so nothing can open
        // until then.
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout first places every child by its gravity. The bottom view is then moved to
        // the right edge, keeping its vertical placement.
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // the bottom view sits at the right edge, under the surface
            int w = bottomView.getMeasuredWidth();
            bottomView.layout(getWidth() - getPaddingRight() - w, bottomView.getTop(),
                    getWidth() - getPaddingRight(), bottomView.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null && state == STATE_OPEN) {
            // A layout pass puts the surface back at its rest position, so an open row is shifted
            // back to minus the range.
            surface.offsetLeftAndRight(-getDragRange() - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // The helper intercepts only once a horizontal drag passes the touch slop, so taps still
        // reach the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returns true so the helper keeps getting the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Requests another frame until the settle animation finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
