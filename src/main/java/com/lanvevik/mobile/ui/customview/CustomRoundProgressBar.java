/*
 * A View that draws a white ring arc from the top whose sweep follows a 0 to 100 progress value;
 * setProgress stores the value and invalidates, so onDraw redraws it.
 */
package com.lanvevik.mobile.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomRoundProgressBar extends View {
	private Paint mPaint;
	private Canvas mCanvas;
	private int roundWidth = 0;
	private int progress;

	public CustomRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// 设置圆环为空心
		mPaint.setStyle(Paint.Style.STROKE);
		// 根据屏幕分辨率适配圆环宽度
		roundWidth = (int) (8*getResources().getDisplayMetrics().widthPixels/480.0);
		mPaint.setStrokeWidth(roundWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.mCanvas = canvas;
		super.onDraw(canvas);
		mPaint.setColor(Color.WHITE);
		// Inset by half the stroke so the ring stays inside the view.
		RectF rectf = new RectF(roundWidth/2, roundWidth/2, CustomRoundProgressBar.this.getWidth()
				- roundWidth/2, CustomRoundProgressBar.this.getHeight()
				- roundWidth/2);
		// Integer sweep: progress 50 gives 50*360/100 = 180 degrees, half the ring.
		mCanvas.drawArc(rectf, 270, progress * 360 / 100, false, mPaint);
	}

	public void setProgress(int progress) {
		// Negative values throw; values above 100 are clamped, so 150 draws a full ring.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > 100) {
			progress = 100;
		}
		if (progress <= 100) {
			this.progress = progress;
			invalidate();
		}
	}

}
