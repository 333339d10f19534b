/*
 * An ImageView that draws four L-shaped corner marks over its image, in a fixed color. Each arm is
 * 18dp long and 5dp thick, converted to pixels for the current screen density.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class ZiXingView extends ImageView {
	private Context context;

	public ZiXingView(Context context) {
		super(context);
		this.context = context;
	}
	
	public ZiXingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}


	/**
	 * applyDimension multiplies dp by the display density, and the cast truncates the result. For
	 * example, at density 1.5, 5dp gives 7.5, which becomes 7 px, and 18dp gives 27 px.
	 */
	public int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public int toPixels(float dipValue) {
		return dpToPx(dipValue);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The view's current size is read on every draw, so the marks follow size changes.
		int width = getWidth();
		int height = getHeight();
		// A new Paint is built on every draw, so no paint state carries over between frames.
		Paint paint = new Paint();
		paint.setColor(Color.rgb(9, 187, 7));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(toPixels(5));
		// Strokes are centered on the given lines, so about half of each 5dp width along the
		// view's edges falls outside its bounds.
		canvas.drawLine(0, 0, 0, toPixels(18), paint);
		canvas.drawLine(0, 0, toPixels(18), 0, paint);
		canvas.drawLine(0, height - toPixels(18), 0, height, paint);
		canvas.drawLine(0, height, toPixels(18), height, paint);
		canvas.drawLine(width - toPixels(18), 0, width, 0, paint);
		canvas.drawLine(width, 0, width, toPixels(18), paint);
		canvas.drawLine(width, height - toPixels(18), width, height,
				paint);
		canvas.drawLine(width - toPixels(18), height, width, height,
				paint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This adds nothing to ImageView's measuring, so the marks follow whatever size the parent
		// and image produce.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
