// handmark 下拉刷新库的替身：com.handmark.pulltorefresh.library.PullToRefreshBase。
// 按应用的调用写成：一个竖排容器，中间是可刷新的视图，顶上和底下各一行提示文字。
// 视图已到顶（PULL_FROM_START）或到底（PULL_FROM_END）时再往外拉，松手超过一段距离就回调
// OnRefreshListener，提示“正在加载...”直到 onRefreshComplete()。没有动画，也不读 ptr* 属性。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two modes exist here; the library's Mode also has DISABLED, BOTH and
	 * MANUAL_REFRESH_ONLY, so code that needs those cannot run against this stub.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int touchSlop;
	private final int pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean pulling;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (48 * getResources().getDisplayMetrics().density);
		headerView = createHint(context);
		footerView = createHint(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			pulling = startsPull(ev.getY() - downY);
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		TextView hint = mode == Mode.PULL_FROM_START ? headerView : footerView;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 列表没接住按下时，由容器自己跟踪这次拉动
			downY = ev.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				pulling = startsPull(ev.getY() - downY);
			}
			if (pulling) {
				float pulled = Math.abs(ev.getY() - downY);
				hint.setText(pulled >= pullDistance ? "松开加载" : (mode == Mode.PULL_FROM_START ? "下拉刷新" : "上拉加载更多"));
				hint.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling) {
				pulling = false;
				float pulled = Math.abs(ev.getY() - downY);
				if (pulled >= pullDistance) {
					refreshing = true;
					hint.setText("正在加载...");
					if (onRefreshListener != null) {
						// The listener is called at once, inside the touch event; the library
						// first scrolls the header into its refreshing position and only then
						// calls it.
						onRefreshListener.onRefresh(this);
					}
				} else {
					hint.setVisibility(GONE);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			hint.setVisibility(GONE);
			return true;
		default:
			return true;
		}
	}

	/** 视图已到头（或到底）且往外拉过了触摸阈值 */
	private boolean startsPull(float dy) {
		if (mode == Mode.PULL_FROM_START) {
			return dy > touchSlop && !refreshableView.canScrollVertically(-1);
		}
		return -dy > touchSlop && !refreshableView.canScrollVertically(1);
	}

	private static TextView createHint(Context context) {
		TextView hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		hint.setPadding(pad, pad, pad, pad);
		hint.setVisibility(GONE);
		return hint;
	}
}
