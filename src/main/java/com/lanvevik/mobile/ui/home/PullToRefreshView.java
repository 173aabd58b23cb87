/*
 * Wraps an AdapterView between an off-screen header and a trailing footer. onInterceptTouchEvent
 * decides from drag direction, slop and list position whether a pull starts, and onTouchEvent then
 * scrolls this layout by half the finger distance. Releasing past one bar height fires the
 * matching listener and locks touches until onHeaderRefreshComplete or onFooterRefreshComplete
 * clears mRefreshing. A pull direction is only detected when its listener is set.
 */
package com.lanvevik.mobile.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多：包住一个列表，列表在顶部时下拉露出头部，在底部时上拉露出尾部
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Pull state is decided on interception and stays fixed until the gesture ends.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private AdapterView<?> mAdapterView;
	private int mBarHeight;
	private int mTouchSlop;
	private float mDownY;
	private int mPullState = PULL_NONE;
	private boolean mRefreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 50dp bar height; at density 2 this is 100px, which is both the header offset and the
		// release threshold.
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = createBar(context, "下拉刷新");
		mFooterView = createBar(context, "上拉加载更多");
	}

	private TextView createBar(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 头部在顶部之外，尾部在列表之后
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		headerParams.topMargin = -mBarHeight;
		addView(mHeaderView, 0, headerParams);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
		// The header is already at index 0, so the scan sees only the inflated children plus the
		// two bars; if several are AdapterViews, the last one wins.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * With no list or no rows, it counts as being at the top, so a pull is still allowed.
	 */
	private boolean isListAtTop() {
		if (mAdapterView == null || mAdapterView.getChildCount() == 0)
			return true;
		// The first row must be position 0 and not scrolled under the top padding.
		return mAdapterView.getFirstVisiblePosition() == 0
				&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop();
	}

	private boolean isListAtBottom() {
		if (mAdapterView == null || mAdapterView.getChildCount() == 0)
			return true;
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// The last adapter item must be visible and its bottom must sit within the list's bottom
		// padding edge.
		return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh runs, no new pull can start until a complete method is called.
		if (mRefreshing)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// A downward drag beyond the touch slop at the top starts a header pull; true takes
			// the gesture from the list from here on.
			if (dy > mTouchSlop && mOnHeaderRefreshListener != null && isListAtTop()) {
				mPullState = PULL_DOWN;
				return true;
			}
			if (dy < -mTouchSlop && mOnFooterRefreshListener != null && isListAtBottom()) {
				mPullState = PULL_UP;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that reached here without a detected pull are declined.
		if (mRefreshing || mPullState == PULL_NONE)
			return false;
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_DOWN) {
				// Half the finger distance is applied; at density 2, a 250px drag gives y = 125,
				// which is at least 100, so the text asks the user to release.
				int y = (int) Math.max(0, dy / 2);
				// A negative scroll moves the content down and reveals the header sitting above
				// the top edge.
				scrollTo(0, -y);
				mHeaderView.setText(y >= mBarHeight ? "松开刷新" : "下拉刷新");
			} else {
				int y = (int) Math.max(0, -dy / 2);
				// A positive scroll moves the content up so the footer after the list comes into
				// view.
				scrollTo(0, y);
				mFooterView.setText(y >= mBarHeight ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The threshold uses the current scroll, so with 100px bars a 90px pull snaps back to
			// 0 while 120px snaps to exactly one bar height and refreshes.
			if (Math.abs(getScrollY()) >= mBarHeight) {
				mRefreshing = true;
				if (mPullState == PULL_DOWN) {
					scrollTo(0, -mBarHeight);
					mHeaderView.setText("正在刷新...");
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					scrollTo(0, mBarHeight);
					mFooterView.setText("正在加载...");
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				scrollTo(0, 0);
			}
			// Reset on both outcomes so the next gesture starts from interception again.
			mPullState = PULL_NONE;
			return true;
		}
		return true;
	}

	/**
	 * Callers must call this after a header refresh, or touches stay blocked with the header
	 * shown.
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setText("下拉刷新");
		scrollTo(0, 0);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterView.setText("上拉加载更多");
		scrollTo(0, 0);
	}

}
