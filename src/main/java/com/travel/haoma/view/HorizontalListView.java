/*
 * An AdapterView that places one child per adapter item from left to right and scrolls the whole
 * row with scrollTo. A data change sets a flag and requests layout; the next onMeasure then
 * rebinds every position, passing the child at that index as convertView, and measures all the
 * children. onLayout places them end to end and records the row width in total, which bounds both
 * dragging and flinging.
 */
package com.travel.haoma.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A row of every adapter item side by side, scrolled and flung sideways. Each position keeps its
 * own view: a data change binds it again as convertView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private boolean dataChanged;
	private int total;
	private final Scroller scroller;
	private final GestureDetector detector;
	/**
	 * onInvalidated is treated like onChanged: both lead to a full rebind on the next measure.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stopping a running fling on touch down lets the finger catch the row.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Keeps a parent that scrolls from taking over the gesture once a sideways drag
				// starts.
				getParent().requestDisallowInterceptTouchEvent(true);
				// dx is the distance since the last event, positive when the finger moves left, so
				// adding it moves the content with the finger.
				scrollTo(clamp(getScrollX() + (int) dx), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The velocity is negated because a fling to the right must lower scrollX; the
				// bounds 0 and maxScroll keep the fling within the row.
				scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View v = getChildAt(i);
					if (x >= v.getLeft() && x < v.getRight()) {
						// The child index is the adapter position, because onMeasure adds the
						// views in position order.
						performItemClick(v, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter a) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = a;
		// A null adapter throws here.
		adapter.registerDataSetObserver(observer);
		removeAllViewsInLayout();
		scrollTo(0, 0);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged && adapter != null) {
			dataChanged = false;
			int n = adapter.getCount();
			for (int i = 0; i < n; i++) {
				View old = i < getChildCount() ? getChildAt(i) : null;
				View v = adapter.getView(i, old, this);
				// A different view from the adapter replaces the old child at the same index; a
				// reused view stays where it is.
				if (v != old) {
					if (old != null)
						removeViewInLayout(old);
					LayoutParams lp = v.getLayoutParams();
					addViewInLayout(v, i, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
				}
			}
			// Extra children left after the data shrinks are removed from the end; with 0 items,
			// all go.
			if (getChildCount() > n)
				removeViewsInLayout(n, getChildCount() - n);
		}
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hs = hMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		int maxH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			LayoutParams lp = v.getLayoutParams();
			v.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : hs);
			maxH = Math.max(maxH, v.getMeasuredHeight());
		}
		// An exact height is kept; otherwise the tallest child sets the height, within the limit
		// given.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				hMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(maxH, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			v.layout(x, 0, x + v.getMeasuredWidth(), v.getMeasuredHeight());
			x += v.getMeasuredWidth();
		}
		total = x;
		// Clamping again after the row shrinks keeps the scroll inside the new end; for example, a
		// total of 500 on a width of 300 allows scrollX 0..200.
		scrollTo(clamp(getScrollX()), 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = detector.onTouchEvent(ev);
		// The non-short-circuit | makes sure the children still get every event, even when the
		// detector handled it.
		return super.dispatchTouchEvent(ev) | handled;
	}

	private int maxScroll() {
		return Math.max(0, total - getWidth());
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}
}
