/*
 * A FrameLayout that paints its own circle behind any children. When progress is on, it draws an
 * arc and a percent label from progress and max. When progress is off and no child is visible, it
 * shows a start prompt instead. An optional message is drawn below the centre, and any tap on the
 * view goes to the circle listener.
 */
package com.lanvevik.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 圆形加载视图：空闲时是可点击的圆（“开始诊断”），运行时画进度环和百分比
 */
public class LoadView extends FrameLayout {

	public interface onCircleClickListener {
		void onClick();
	}

	private onCircleClickListener mCircleClickListener;
	private boolean mShowProgress;
	private boolean mShowUnit;
	private boolean mShowMessage;
	private String mUnit = "";
	private String mMessage = "";
	private int mProgress;
	private int mMax = 100;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public LoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// FrameLayout skips onDraw by default, so this is needed for the circle to be painted.
		setWillNotDraw(false);
		mPaint.setTextAlign(Paint.Align.CENTER);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCircleClickListener != null) {
					mCircleClickListener.onClick();
				}
			}
		});
	}

	public void setCircleClickListener(onCircleClickListener listener) {
		mCircleClickListener = listener;
	}

	/** 是否画进度环 */
	public void showProgress(boolean show) {
		mShowProgress = show;
		invalidate();
	}

	/** 是否在百分比后显示单位，是否在下方显示提示文字 */
	public void showMessageAndUnit(boolean showUnit, String unit, boolean showMessage, String message) {
		mShowUnit = showUnit;
		mUnit = unit == null ? "" : unit;
		mShowMessage = showMessage;
		mMessage = message == null ? "" : message;
		invalidate();
	}

	public void setProgress(int progress, int max, String unit, boolean showProgress, boolean showUnit) {
		mProgress = progress;
		// The caller sets max each time; 0 or less makes the drawn percentage 0.
		mMax = max;
		mUnit = unit == null ? "" : unit;
		mShowProgress = showProgress;
		mShowUnit = showUnit;
		invalidate();
	}

	private boolean hasVisibleChild() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() == View.VISIBLE)
				return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		// With a 240px square, the stroke is 10 and the radius is 110, leaving room for the
		// outline inside the bounds.
		float stroke = size / 24f;
		float r = size / 2f - stroke;
		if (r <= 0)
			return;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// 圆
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x33ffffff);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(0x66ffffff);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		if (mShowProgress) {
			// 进度环
			int percent = mMax > 0 ? mProgress * 100 / mMax : 0;
			mPaint.setStyle(Paint.Style.STROKE);
			mRect.set(cx - r, cy - r, cx + r, cy + r);
			canvas.drawArc(mRect, -90, 360f * percent / 100, false, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(r / 2.5f);
			canvas.drawText(percent + (mShowUnit ? mUnit : ""), cx, cy + r / 7, mPaint);
		} else if (!hasVisibleChild()) {
			mPaint.setTextSize(r / 4f);
			canvas.drawText("开始诊断", cx, cy + r / 12, mPaint);
		}
		// The message is drawn in both states, at half the radius below the centre.
		if (mShowMessage && mMessage.length() > 0) {
			mPaint.setTextSize(r / 7f);
			canvas.drawText(mMessage, cx, cy + r / 2, mPaint);
		}
	}

}
