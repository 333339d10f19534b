/*
 * A TextView that paints a filled bar, underlineHeight pixels tall, along its bottom edge in the
 * text's default color. It reserves room for the bar by adding underlineHeight to any bottom
 * padding that is set.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnderlineTextView extends TextView {

	private final Paint paint = new Paint();
	/**
	 * This height is used both for the bar's height in onDraw and for the extra bottom padding in
	 * setPadding.
	 */
	private int underlineHeight = 0;

	public UnderlineTextView(Context context) {
		this(context, null);
	}

	public UnderlineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		getResources();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The bar takes the default color of the text's color list, so state-specific colors such
		// as pressed are not applied to it.
		paint.setColor(getTextColors().getDefaultColor());
		canvas.drawRect(0, getHeight() - underlineHeight, getWidth(),
				getHeight(), paint);
	}

	@Override
	public void setPadding(int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom) {
		// Each call adds underlineHeight on top of the requested bottom padding. For example, a
		// bottom of 10 with a height of 4 gives 14.
		super.setPadding(paddingLeft, paddingTop, paddingRight,
				underlineHeight + paddingBottom);
	}
}
