/*
 * Endless loading spinner. Each onDraw paints a full ring, then a 90-degree arc on top of it, and
 * moves the arc forward. While the view is shown, it schedules the next frame itself.
 */
package com.galreren.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的转圈：底圈（rim）上一段转动的弧（bar）
 */
public class ProgressWheel extends View {

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float angle;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(6);
		barPaint.setStrokeWidth(6);
		rimPaint.setColor(0xffcccccc);
		barPaint.setColor(0xff339933);
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		invalidate();
	}

	public void setRimColor(int color) {
		rimPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The inset of 6 px matches the stroke width, so the stroke is not cut off at the view's
		// edges.
		bounds.set(6, 6, getWidth() - 6, getHeight() - 6);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		canvas.drawArc(bounds, angle, 90, false, barPaint);
		// The arc moves 8 degrees per frame. One full turn takes 360 / 8 = 45 frames, about 720 ms
		// at 16 ms per frame.
		angle = (angle + 8) % 360;
		// The loop stops once the view is hidden; the next draw starts it again.
		if (isShown()) {
			postInvalidateDelayed(16);
		}
	}
}
