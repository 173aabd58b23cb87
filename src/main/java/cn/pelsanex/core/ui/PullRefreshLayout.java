/*
 * Vertical container whose first child is an inflated header, hidden above the top by a negative
 * top margin equal to its measured height; the caller's content follows it. When the content
 * cannot scroll further up, a downward drag past the touch slop is intercepted. The header margin
 * then follows half the finger distance, and the state switches between pull and release depending
 * on whether the header is fully shown. Letting go in the release state moves to refreshing, pins
 * the header at margin 0 and calls the listener. The caller must then call onComplete to reset the
 * state and collapse the header. showState keeps the label, arrow and spinner in step with the
 * state.
 */
package cn.pelsanex.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelsanex.core.R;

/**
 * 下拉刷新容器：内容在顶部时下拉露出头部，松开超过头部高度则刷新，刷新完调用onComplete
 */
public class PullRefreshLayout extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private View header;
	private ImageView image;
	private ProgressBar progress;
	private TextView text;
	private TextView updatedAt;
	private int headerHeight;
	private int touchSlop;
	private int state = STATE_PULL;
	private float downY;
	private boolean dragging;
	private OnRefreshListener listener;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Minimum travel in pixels before a downward move counts as a pull rather than a tap or
		// jitter.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		image = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		updatedAt = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		// Measured with unspecified specs before any layout, so headerHeight starts as the
		// header's natural height; later changes are picked up in onLayout.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = -headerHeight;
		// Index 0 keeps the header first, so content added from XML after construction becomes
		// child 1, which is the child contentCanScrollUp reads.
		addView(header, 0, lp);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		listener = l;
	}

	/** 刷新结束，收起头部并显示更新时间 */
	public void onComplete(String updateTimeText) {
		state = STATE_PULL;
		updatedAt.setText(updateTimeText);
		updatedAt.setVisibility(View.VISIBLE);
		showState();
		setHeaderMargin(-headerHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 头部高度变化（如显示了更新时间）后重新收起
		int hh = header.getMeasuredHeight();
		// Re-collapses only when idle; during a drag, or in the release or refreshing state, the
		// margin is left to the touch logic.
		if (hh != headerHeight) {
			headerHeight = hh;
			if (state == STATE_PULL && !dragging) {
				setHeaderMargin(-hh);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over the gesture only when not refreshing, when the finger has moved down more
			// than the slop since ACTION_DOWN, and when the content is already at its top;
			// otherwise the child keeps scrolling.
			if (state != STATE_REFRESHING && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, every event is consumed and ignored, so the header stays pinned until
		// onComplete.
		if (state == STATE_REFRESHING) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			// The header follows half the finger distance. For example, with headerHeight 100, a
			// 300px drag gives offset 150, margin 50 and the release state. Upward drags clamp to
			// 0, so the header never moves above its hidden position.
			int offset = (int) ((ev.getY() - downY) / 2);
			if (offset < 0) {
				offset = 0;
			}
			setHeaderMargin(offset - headerHeight);
			int s = offset > headerHeight ? STATE_RELEASE : STATE_PULL;
			if (s != state) {
				state = s;
				showState();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// CANCEL is handled like UP, so a cancelled drag that had reached release still starts
			// a refresh.
			if (state == STATE_RELEASE) {
				state = STATE_REFRESHING;
				showState();
				setHeaderMargin(0);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				setHeaderMargin(-headerHeight);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private boolean contentCanScrollUp() {
		// Child 0 is the header, so the content is child 1; if there is no content, nothing can
		// scroll and pulling is allowed.
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content != null && content.canScrollVertically(-1);
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		// Setting the params again requests a new layout, so the margin change takes effect.
		header.setLayoutParams(lp);
	}

	private void showState() {
		switch (state) {
		case STATE_RELEASE:
			text.setText(R.string.pull_to_refresh_release_label);
			image.setRotation(180);
			break;
		case STATE_REFRESHING:
			text.setText(R.string.pull_to_refresh_refreshing_label);
			image.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			break;
		default:
			// The pull state also brings back the arrow and hides the spinner left over from a
			// refresh.
			text.setText(R.string.pull_to_refresh_pull_label);
			image.setRotation(0);
			image.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			break;
		}
	}
}
