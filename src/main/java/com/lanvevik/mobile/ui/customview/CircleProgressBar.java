/*
 * Draws a ring progress indicator on a transparent SurfaceView from its own drawing thread.
 * surfaceCreated sizes the stroke and arc bounds, then paints the background ring; start launches
 * a thread whose run loop sleeps 10 ms, draws the arc for the current step and advances it until
 * the step passes max or flag is cleared. pause, stop and surfaceDestroyed clear flag to end that
 * loop, and stop also waits for the thread, resets the step and repaints the empty ring.
 */
package com.lanvevik.mobile.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.pelsanex.toolkit.Lg;

public class CircleProgressBar extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	private Thread drawThread;
	private SurfaceHolder mHolder;
	private Canvas canvas; // 声明一个画布
	private int x, y;
	private int width, height;
	private RectF rectf; // 圆弧范围
	private Paint arcPaint, paint;
	private volatile boolean flag;
	/**
	 * Current step of the run loop; only stop resets it, so calling start after pause resumes the
	 * arc where it left off.
	 */
	private int progress = 0;

	/** 画笔宽度 **/
	private int roundWidth;
	/** 总长度 **/
	private int max = 360;

	/** 背景颜色 **/
	private int bgColor = Color.parseColor("#10000000");

	/** 进度颜色 **/
	private int progressColor = Color.parseColor("#ffffff");

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleProgressBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context c) {
		paint = new Paint();
		mHolder = getHolder();
		// 通过SurfaceHolder给我们的接口加入一个Callback函数
		mHolder.addCallback(this);
		arcPaint = new Paint(); // 创建画笔
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(Color.WHITE);

		setFocusable(true);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT); // 使surfaceView背景透明
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Lg.print("surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Lg.print("surfaceCreated");
		width = getWidth();
		height = getHeight();
		Lg.print(width + "-" + height);
	    // The stroke scales with screen width from 8 px at 480 px: a 1080 px wide screen gives
	    // 8*1080/480 = 18.
	    roundWidth = (int) (8*getResources().getDisplayMetrics().widthPixels/480.0);
		arcPaint.setStrokeWidth(roundWidth);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		rectf = new RectF(roundWidth / 2, roundWidth / 2, CircleProgressBar.this.getWidth()
				- roundWidth / 2, CircleProgressBar.this.getHeight()
				- roundWidth / 2);
		clearBg();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Lg.print("surfaceDestroyed");
		flag = false;
	}

	@Override
	public void run() {
		while (progress <= max && flag) {
			sleep();

			drawProgress(progress);

			progress++;
		}
	}

	public void drawProgress(int x) {
		canvas = mHolder.lockCanvas();
		if (canvas != null) {
			arcPaint.setColor(progressColor);
			// The sweep starts at 270 degrees, the top, and grows clockwise: x = 25 gives
			// 360*25/100 = 90 degrees. A null canvas skips the frame, while run still advances the
			// step.
			canvas.drawArc(rectf, 270, 360 * x / 100, false, arcPaint);
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	public void clearBg() {
		canvas = mHolder.lockCanvas();
		if (canvas != null) {
			// CLEAR wipes the whole surface to transparent before the full 360 degree background
			// ring is drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

			arcPaint.setColor(bgColor);
			canvas.drawArc(rectf, 270, 360, false, arcPaint);
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	public void start(int i) {
		// Clearing flag and then joining lets any earlier drawing loop end before max and a new
		// thread are set.
		flag = false;
		sleep();
		join();
		
		max = i;
		drawThread = new Thread(this); // 实例化绘制线程
		flag = true;
		drawThread.start();
	}

	public void pause() {
		flag = false;
	}

	public void stop() {
		Lg.println("", true);
		flag = false;
		max = 360;
		sleep();
		join();
		// The step is reset only after the join, so the ended thread cannot advance it again.
		progress = 0;
		clearBg();
		clearBg();
		clearBg();
	}

	/** 等上一个绘制线程结束 */
	private void join() {
		if (drawThread != null) {
			try {
				drawThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
