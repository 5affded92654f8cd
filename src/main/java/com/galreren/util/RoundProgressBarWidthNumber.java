/*
 * Draws a determinate progress bar as a ring: a grey full circle, a green arc that starts at the
 * top and sweeps clockwise in proportion to progress, and the percentage centred inside.
 */
package com.galreren.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形进度条，中间显示百分比数字
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		// the horizontal style makes a determinate bar, so setProgress takes effect; onDraw paints it round
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The stroke scales with the width: a 150 by 150 view gets a 10 px ring with radius 65, so
		// the outer half of the stroke still fits inside the bounds.
		float stroke = getWidth() / 15f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		canvas.drawArc(oval, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
		// The float 360f makes the whole sweep float math, so progress 25 of 100 gives 90 degrees;
		// the start angle -90 is twelve o'clock.
		canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(radius / 2);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The ascent is negative, so moving the baseline down by half of descent plus ascent
		// centres the text vertically on cy.
		canvas.drawText(getProgress() + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
