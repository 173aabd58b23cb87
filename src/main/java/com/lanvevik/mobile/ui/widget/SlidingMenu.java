/*
 * Slides a center view sideways over two menu views by setting the center's translationX, which
 * serves as the only offset state: a positive offset reveals the left menu and a negative one the
 * right. onInterceptTouchEvent claims horizontal drags and taps on the shifted center, and
 * onTouchEvent moves the offset within clamped bounds and snaps it on release. Snaps and
 * showLeftView go through smoothTo, which drives a Scroller with a Runnable that reposts itself.
 * isRunning stays true during both drags and animations.
 */
package com.lanvevik.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lanvevik.mobile.R;

/**
 * 首页侧滑容器：左右菜单（left_frame、right_frame）在下，中间页（center_frame）在上，
 * 中间页左右滑动露出菜单
 */
public class SlidingMenu extends FrameLayout {

	/** 滑动动画 */
	public Scroller mScroller;
	/** 拖动或滑动动画进行中 */
	public boolean isRunning;

	private View mLeftView;
	private View mRightView;
	private View mCenterView;
	/** 中间页为第一页时可右滑出左菜单，为最后一页时可左滑出右菜单 */
	private boolean canSlideLeft = true;
	private boolean canSlideRight = false;
	private boolean mDragging;
	private float mDownX, mDownY, mLastX;
	private int mDragStartOffset;
	private int mTouchSlop;

	/**
	 * Each frame sets the offset to the Scroller's current x and reposts after about 16 ms; once
	 * the Scroller is done it lands exactly on the final x and clears isRunning.
	 */
	private Runnable mAnimRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setOffset(mScroller.getCurrX());
				postDelayed(this, 16);
			} else {
				setOffset(mScroller.getFinalX());
				isRunning = false;
			}
		}
	};

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLeftView = findViewById(R.id.left_frame);
		mRightView = findViewById(R.id.right_frame);
		mCenterView = findViewById(R.id.center_frame);
		// Starts closed, which also hides both menus.
		setOffset(0);
	}

	/** 菜单宽度，与左菜单页一致，为屏幕宽度的70% */
	private int getMenuWidth() {
		// A 1080-pixel-wide display gives 756, taken from the screen rather than this view's own
		// width.
		return (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int menuSpec = MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		mLeftView.measure(menuSpec, heightSpec);
		mRightView.measure(menuSpec, heightSpec);
	}

	public void setCanSliding(boolean left, boolean right) {
		canSlideLeft = left;
		canSlideRight = right;
	}

	/** 打开或收起左菜单 */
	public void showLeftView() {
		// Any positive offset counts as open, so this closes; zero or negative opens the left
		// menu.
		smoothTo(getOffset() > 0 ? 0 : getMenuWidth());
	}

	private int getOffset() {
		return (int) mCenterView.getTranslationX();
	}

	private void setOffset(int x) {
		mCenterView.setTranslationX(x);
		// Only the revealed side's menu is visible, so at offset 0 both are hidden.
		mLeftView.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
		mRightView.setVisibility(x < 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void smoothTo(int x) {
		// Drops a pending frame so two animations never step the offset at once.
		removeCallbacks(mAnimRunnable);
		int current = getOffset();
		if (current == x) {
			mScroller.forceFinished(true);
			setOffset(x);
			isRunning = false;
			return;
		}
		isRunning = true;
		mScroller.startScroll(current, 0, x - current, 0, 300);
		post(mAnimRunnable);
	}

	/** 点在中间页上 */
	private boolean isOnCenter(float x) {
		int offset = getOffset();
		return offset > 0 ? x >= offset : x <= getWidth() + offset;
	}

	/** 是否可向 dx 方向拖动 */
	private boolean canDrag(float dx) {
		// With a menu open, either direction is allowed so it can be closed; when closed,
		// rightward dx needs canSlideLeft and leftward dx needs canSlideRight.
		if (getOffset() != 0)
			return true;
		return dx > 0 ? canSlideLeft : canSlideRight;
	}

	private boolean startDragIfNeeded(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A drag starts only past the system touch slop and when horizontal motion beats vertical,
		// which leaves vertical scrolls to children.
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx)) {
			removeCallbacks(mAnimRunnable);
			mScroller.forceFinished(true);
			mDragging = true;
			isRunning = true;
			mDragStartOffset = getOffset();
			mLastX = ev.getX();
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 菜单打开时，点中间页由本容器处理（收起菜单）
			return getOffset() != 0 && isOnCenter(ev.getX());
		case MotionEvent.ACTION_MOVE:
			return startDragIfNeeded(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfNeeded(ev);
			}
			if (mDragging) {
				// With canSlideLeft true, canSlideRight false and a drag from 0, the range is 0 to
				// the menu width; a drag begun with the right menu open keeps its negative bound
				// so it can still close.
				int min = (canSlideRight || mDragStartOffset < 0) ? -getMenuWidth() : 0;
				int max = (canSlideLeft || mDragStartOffset > 0) ? getMenuWidth() : 0;
				int x = getOffset() + (int) (ev.getX() - mLastX);
				setOffset(Math.max(min, Math.min(max, x)));
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				int offset = getOffset();
				int half = getMenuWidth() / 2;
				// With a 756 menu width, half is 378: a release at 400 opens the left menu and one
				// at 300 closes it.
				smoothTo(offset > half ? getMenuWidth() : (offset < -half ? -getMenuWidth() : 0));
			} else if (getOffset() != 0 && isOnCenter(ev.getX())) {
				smoothTo(0);
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAnimRunnable);
		// An interrupted animation jumps to its end so the view is not left mid-slide, while a
		// drag keeps its offset.
		if (isRunning && !mDragging) {
			mScroller.abortAnimation();
			setOffset(mScroller.getFinalX());
			isRunning = false;
		}
		super.onDetachedFromWindow();
	}

}
