/*
 * Turns raw MotionEvents into drag, fling and pinch-scale callbacks on an OnGestureListener.
 * create picks an implementation by SDK level. BaseTouchImpl tracks one pointer, detects drags
 * past the touch slop and reports flings on release. MultiPointerImpl keeps following a single
 * active pointer when other fingers lift. ScaleGestureImpl adds pinch scaling by feeding every
 * event to a ScaleGestureDetector before the drag logic runs.
 */
package com.taltafen.qredpacket.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class TouchGestureDetector {

	/**
	 * Only create sets the listener, and it does so after construction. Every callback therefore
	 * assumes the instance was obtained through create.
	 */
	OnGestureListener listener;

	public static TouchGestureDetector create(Context context, OnGestureListener listener) {
		TouchGestureDetector tgd;
		int sdkVersion = Build.VERSION.SDK_INT;
		// The thresholds are: below 5 gives single-pointer only, 5 to 7 adds pointer tracking, and
		// 8 or higher adds scale detection.
		if (sdkVersion < 5) {
			tgd = new BaseTouchImpl(context);
		} else if (sdkVersion < 8) {
			tgd = new MultiPointerImpl(context);
		} else {
			tgd = new ScaleGestureImpl(context);
		}
		tgd.listener = listener;

		return tgd;
	}

	public abstract boolean isInProgress();

	public abstract boolean onTouchEvent(MotionEvent event);

	public interface OnGestureListener {
		void onScale2(float scaleFactor, float focusX, float focusY);

		void onDrag(float dx, float dy);

		void onFling(float startX, float startY, float velocityX, float velocityY);
	}

	private static class BaseTouchImpl extends TouchGestureDetector {

		/**
		 * Both values come from ViewConfiguration already scaled to the screen density, in pixels
		 * and pixels per second.
		 */
		final float touchSlop;
		final float minFlingVelocity;

		float lastX;
		float lastY;
		private boolean isDragging;

		private VelocityTracker velocityTracker;

		public BaseTouchImpl(Context context) {
			final ViewConfiguration configuration = ViewConfiguration.get(context);

			minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			touchSlop = configuration.getScaledTouchSlop();
		}

		@Override
		public boolean isInProgress() {
			// With no scale detector, a scale gesture is never in progress.
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A fresh VelocityTracker is obtained on every down. It is recycled on up or
					// cancel, so at most one is held at a time.
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
					lastX = getX(event);
					lastY = getY(event);
					isDragging = false;
					break;

				case MotionEvent.ACTION_MOVE:
					float x = getX(event);
					float y = getY(event);
					float dx = x - lastX;
					float dy = y - lastY;

					// A drag starts once the straight-line distance from the last stored point
					// reaches touchSlop. For example, with a slop of 16, a move of (10, 12) gives
					// about 15.6, which is not enough, while (12, 12) gives about 17.0, which
					// starts the drag.
					if (!isDragging) {
						isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
					}

					if (isDragging) {
						listener.onDrag(dx, dy);
						// lastX and lastY move only while dragging. Before the slop is crossed,
						// distance keeps adding up from the down point, so the first onDrag
						// carries the whole offset.
						lastX = x;
						lastY = y;

						if (velocityTracker != null) {
							velocityTracker.addMovement(event);
						}
					}
					break;

				case MotionEvent.ACTION_UP:
					if (isDragging && velocityTracker != null) {
						lastX = getX(event);
						lastY = getY(event);

						velocityTracker.addMovement(event);
						// computeCurrentVelocity(1000) gives velocities in pixels per second.
						velocityTracker.computeCurrentVelocity(1000);

						final float vX = velocityTracker.getXVelocity();
						final float vY = velocityTracker.getYVelocity();

						// A fling is reported only if the faster axis reaches minFlingVelocity.
						// For example, (300, -900) against a minimum of 800 qualifies because of
						// the 900 on the y axis.
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
							// The velocities are negated before they are passed on. A finger
							// moving right at 2000 px/s arrives as velocityX = -2000.
							listener.onFling(lastX, lastY, -vX, -vY);
						}
					}

					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;

				default:
					break;
			}

			// Every event is reported as consumed, whatever the action was.
			return true;
		}

		float getX(MotionEvent ev) {
			return ev.getX();
		}

		float getY(MotionEvent ev) {
			return ev.getY();
		}
	}

	@TargetApi(5)
	private static class MultiPointerImpl extends BaseTouchImpl {

		private int activePointerId = -1;
		private int activePointerIndex = 0;

		public MultiPointerImpl(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The mask strips the pointer-index bits, so pointer up events from any finger match
			// here. The base class switches on the unmasked action, so those same events fall to
			// its default branch.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					activePointerId = event.getPointerId(0);
					break;

				case MotionEvent.ACTION_POINTER_UP:
					// The pointer index is read from the action's index bits. For example, a
					// second finger lifting yields index 1.
					final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					final int pointerId = event.getPointerId(pointerIndex);
					if (pointerId == activePointerId) {
						// This was our active pointer going up. Choose a new
						// active pointer and adjust accordingly.
						final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						activePointerId = event.getPointerId(newPointerIndex);
						lastX = event.getX(newPointerIndex);
						lastY = event.getY(newPointerIndex);
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					activePointerId = -1;
					break;
			}

			// If the active pointer id is missing from this event, findPointerIndex returns -1.
			// getX and getY then throw and fall back to the first pointer.
			activePointerIndex = event.findPointerIndex((activePointerId != -1) ? activePointerId : 0);

			return super.onTouchEvent(event);
		}

		@Override
		float getX(MotionEvent ev) {
			// The catch covers an index that is out of range for this event by returning the
			// primary pointer's coordinate instead.
			try {
				return ev.getX(activePointerIndex);
			} catch (Exception e) {
				return ev.getX();
			}
		}

		@Override
		float getY(MotionEvent ev) {
			try {
				return ev.getY(activePointerIndex);
			} catch (Exception e) {
				return ev.getY();
			}
		}

	}

	@TargetApi(8)
	private static class ScaleGestureImpl extends MultiPointerImpl {

		/**
		 * Each scale step forwards the detector's incremental factor and its focus point.
		 * Returning true from onScale and onScaleBegin keeps the detector tracking the gesture.
		 */
		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				listener.onScale2(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {

			}
		};

		private final ScaleGestureDetector detector;

		public ScaleGestureImpl(Context context) {
			super(context);
			detector = new ScaleGestureDetector(context, scaleListener);
		}

		@Override
		public boolean isInProgress() {
			return detector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The scale detector sees each event first. The drag and fling logic still runs on the
			// same event, so a pinch can also produce onDrag calls.
			detector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}

	}

}
