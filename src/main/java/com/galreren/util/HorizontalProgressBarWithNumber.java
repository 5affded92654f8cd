/*
 * A horizontal progress bar that, after the standard drawing, paints the integer percentage in
 * green at the progress edge, kept inside the bar's width.
 */
package com.galreren.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，进度之后写出百分数（如 "42%"）
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint.setColor(Color.rgb(0x00, 0xbe, 0x3a));
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division truncates: progress 42 of max 100 gives "42%", and 2 of 3 gives "66%".
		// max is floored at 1 to avoid division by zero.
		String text = getProgress() * 100 / Math.max(1, getMax()) + "%";
		// The text starts at the progress position but is pulled left so it does not run past the
		// right edge. On the left it is clamped to 0 when the bar is narrower than the text.
		float x = Math.min(getWidth() * getProgress() / (float) Math.max(1, getMax()), getWidth() - mPaint.measureText(text));
		// Subtracting ascent and descent from the height centres the text vertically.
		canvas.drawText(text, Math.max(0, x), (getHeight() - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
	}
}
