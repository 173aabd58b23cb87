/*
 * Draws a faint full ring with a bright arc over it, starting at the top and running count degrees
 * clockwise. count can be raised from a worker thread one degree at a time up to 360, and each
 * change schedules a redraw through postInvalidate.
 */
package com.lanvevik.mobile.ui.travelingtrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评分圆环：画 count/360 的圆弧，count 由后台线程逐步增加
 */
public class ProgressWheel extends View {

	/**
	 * Volatile so increments on a worker thread become visible to onDraw on the UI thread.
	 */
	private volatile int count = 0;
	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(0x44ffffff);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(0xffffffff);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void resetCount() {
		count = 0;
		postInvalidate();
	}

	/** 进度加一度，可在后台线程调用 */
	public void incrementProgress() {
		// Capped at 360 so the arc never exceeds a full circle.
		if (count < 360) {
			count++;
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// The stroke is one fourteenth of the smaller inner side; a 280px square gives 20px.
		float stroke = size / 14f;
		if (size <= 0)
			return;
		// The square is centred and inset by half the stroke, so the thick line stays inside the
		// view.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2;
		bounds.set(left, top, left + size - stroke, top + size - stroke);
		rimPaint.setStrokeWidth(stroke);
		barPaint.setStrokeWidth(stroke);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// An angle of -90 starts the arc at the top; count 90 fills a quarter of the ring.
		canvas.drawArc(bounds, -90, count, false, barPaint);
	}

}
