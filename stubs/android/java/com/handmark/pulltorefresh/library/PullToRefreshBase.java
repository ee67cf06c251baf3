package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small working replacement for handmark's pull-to-refresh (not served here): the refreshable
 * view sits between a header and a footer label; pulling down at its top or up at its bottom
 * further than the threshold and letting go calls the listener; onRefreshComplete ends it.
 * Children given in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	final T view;
	private final TextView header, footer;
	private final int slop, distance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private float downY;
	/** 1 pulling down, -1 pulling up, 0 neither */
	private int pull;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		distance = (int) (60 * getResources().getDisplayMetrics().density);
		header = label(context);
		view = createRefreshableView(context, attrs);
		// it is made with this element's attributes (grid settings and the like); id and visibility stay the wrapper's
		view.setId(NO_ID);
		view.setVisibility(VISIBLE);
		super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = label(context);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView label(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, slop, 0, slop);
		tv.setVisibility(GONE);
		super.addView(tv, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) view).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return track(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		track(e);
		return true;
	}

	private boolean track(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			pull = 0;
		}
		if (refreshing)
			return false;
		float dy = e.getY() - downY;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (pull == 0 && dy > slop && mode != Mode.PULL_FROM_END && !view.canScrollVertically(-1))
				pull = 1;
			else if (pull == 0 && dy < -slop && mode != Mode.PULL_FROM_START && !view.canScrollVertically(1))
				pull = -1;
			if (pull != 0) {
				TextView l = pull > 0 ? header : footer;
				l.setVisibility(VISIBLE);
				l.setText(Math.abs(dy) >= distance ? "松开刷新" : pull > 0 ? "下拉刷新" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int p = pull;
			pull = 0;
			if (p != 0 && e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= distance) {
				refreshing = true;
				(p > 0 ? header : footer).setText("正在加载...");
				if (listener != null) {
					if (p > 0)
						listener.onPullDownToRefresh(this);
					else
						listener.onPullUpToRefresh(this);
				}
			} else
				onRefreshComplete();
			return p != 0;
		}
		return pull != 0;
	}
}
