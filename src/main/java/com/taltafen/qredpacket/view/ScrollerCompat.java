/*
 * Abstract wrapper around the platform scrollers. create returns a Scroller-backed instance below
 * API 9 and an OverScroller-backed one from API 9 upward. Callers start motion with fling, then on
 * each frame call computeScrollOffset and read getCurrX and getCurrY while it returns true.
 * forceFinished stops or resumes the running animation.
 */
package com.taltafen.qredpacket.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

public abstract class ScrollerCompat {

	/**
	 * Build.VERSION.SDK_INT is read at runtime, so the choice follows the device the app is
	 * running on, not the build target.
	 */
	public static ScrollerCompat create(Context context) {
		if(Build.VERSION.SDK_INT < 9){
			return new ScrollerCompatBase(context);
		}else{
			return new ScrollerCompatApi9(context);
		}
	}

	/**
	 * minX through maxY bound where the fling may end. overX and overY allow overshoot past those
	 * bounds, but only the API 9 variant uses them.
	 */
	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
							   int maxY, int overX, int overY);

	public abstract void forceFinished(boolean finished);

	public abstract boolean computeScrollOffset();

	public abstract int getCurrX();

	public abstract int getCurrY();

	private static class ScrollerCompatBase extends ScrollerCompat {
		
		private Scroller scroller;
		
		public ScrollerCompatBase(Context context) {
			this.scroller = new Scroller(context);
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
				int maxY, int overX, int overY) {
			// Scroller has no overscroll parameters, so overX and overY are dropped here and the
			// fling stops exactly at the bounds.
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		}

		@Override
		public void forceFinished(boolean finished) {
			scroller.forceFinished(finished);
		}

		@Override
		public boolean computeScrollOffset() {
			return scroller.computeScrollOffset();
		}

		@Override
		public int getCurrX() {
			return scroller.getCurrX();
		}

		@Override
		public int getCurrY() {
			return scroller.getCurrY();
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static class ScrollerCompatApi9 extends ScrollerCompat {

		private OverScroller scroller;

		public ScrollerCompatApi9(Context context) {
			this.scroller = new OverScroller(context);
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
				int maxY, int overX, int overY) {
			// OverScroller may move past the bounds by up to overX and overY before settling back
			// inside them.
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
		}

		@Override
		public void forceFinished(boolean finished) {
			scroller.forceFinished(finished);
		}

		@Override
		public boolean computeScrollOffset() {
			return scroller.computeScrollOffset();
		}

		@Override
		public int getCurrX() {
			return scroller.getCurrX();
		}

		@Override
		public int getCurrY() {
			return scroller.getCurrY();
		}
	}

}
