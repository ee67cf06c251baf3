/*
 * Sizes itself from the widest item and from visible times the tallest item, then draws the items
 * around the current one, shifted by offset, with two lines marking the middle band. Finger moves
 * and fling steps both go through turn, which folds offset into whole-item steps, changes current
 * through select (which tells the listeners) and stops at either end. computeScroll runs the
 * Scroller: during a fling it turns by the change since lastFling, and when the fling ends
 * off-centre it starts a short scroll back to offset 0. Item views are built once for each index
 * and kept until a new adapter is set.
 */
package com.travel.haoma.view.wheelcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.travel.haoma.view.wheelcity.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the current item sits in the middle band between two lines; dragging or
 * flinging turns it item by item, and every change of the current item reaches the listeners.
 */
public class WheelView extends View {
	private WheelViewAdapter adapter;
	/**
	 * Index-to-view cache; a view is never bound again, so it keeps the data it was built with.
	 */
	private final SparseArray<View> items = new SparseArray<View>();
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Scroller scroller;
	private final Paint line = new Paint();
	private VelocityTracker tracker;
	/**
	 * itemH is set in onMeasure from the tallest item; it is 0 with no items, which makes drawing
	 * and touch bail out.
	 */
	private int visible = 5, current, itemH;
	// how far the items are turned past the current one, in pixels (positive: moved up)
	private int offset, lastFling;
	private float lastY;
	private boolean touching;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		line.setColor(0xFFBBBBBB);
		line.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setVisibleItems(int count) {
		visible = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		items.clear();
		offset = 0;
		scroller.forceFinished(true);
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		// Indices outside the adapter are ignored.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount())
			return;
		scroller.forceFinished(true);
		offset = 0;
		select(index);
		invalidate();
	}

	private void select(int index) {
		// Listeners hear only real changes.
		if (index == current)
			return;
		int old = current;
		current = index;
		for (OnWheelChangedListener l : listeners)
			l.onChanged(this, old, index);
	}

	private View item(int i) {
		View v = items.get(i);
		if (v == null)
			items.put(i, v = adapter.getItem(i, null, null));
		return v;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = 0, h = 0, any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0, n = adapter == null ? 0 : adapter.getItemsCount(); i < n; i++) {
			View v = item(i);
			v.measure(any, any);
			w = Math.max(w, v.getMeasuredWidth());
			h = Math.max(h, v.getMeasuredHeight());
		}
		itemH = h;
		// Example: tallest item 40 px, visible 5: it asks for 200 px of height.
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthSpec),
				resolveSize(Math.max(h * visible, getSuggestedMinimumHeight()), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || itemH == 0)
			return;
		// Example: height 200 and itemH 40 give band 80; offset 10 draws the current item's top at
		// 70.
		int w = getWidth(), band = (getHeight() - itemH) / 2, top = band - offset;
		// Rows needed above and below the current item, plus one spare for a row that is partly
		// shown. With top 70 and itemH 40 that is 2 above and (200-70)/40+1 = 4 below, clamped to
		// the adapter.
		int from = Math.max(0, current - top / itemH - 1);
		int to = Math.min(adapter.getItemsCount() - 1, current + (getHeight() - top) / itemH + 1);
		for (int i = from; i <= to; i++) {
			View v = item(i);
			// The item is laid out again only when its size changes.
			if (v.getWidth() != w || v.getHeight() != itemH) {
				v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemH, MeasureSpec.EXACTLY));
				v.layout(0, 0, w, itemH);
			}
			canvas.save();
			canvas.translate(0, top + (i - current) * itemH);
			v.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, band, w, band, line);
		canvas.drawLine(0, band + itemH, w, band + itemH, line);
	}

	/** Turns the wheel by d pixels; false once an end stops it. */
	private boolean turn(int d) {
		int n = adapter.getItemsCount(), i = current;
		offset += d;
		// Half an item past centre moves to the next item. Example: itemH 40, offset 15 + d 10 =
		// 25 > 20, so offset becomes -15 and i goes one on.
		while (offset > itemH / 2 && i < n - 1) {
			offset -= itemH;
			i++;
		}
		while (offset < -itemH / 2 && i > 0) {
			offset += itemH;
			i--;
		}
		// At the last item a positive offset, or at the first item a negative one, is cut to 0.
		// Returning false there lets computeScroll stop the fling.
		boolean free = !(i == n - 1 && offset > 0 || i == 0 && offset < 0);
		if (!free)
			offset = 0;
		select(i);
		invalidate();
		return free;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (adapter == null || itemH == 0 || adapter.getItemsCount() == 0)
			return false;
		if (tracker == null)
			tracker = VelocityTracker.obtain();
		tracker.addMovement(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			scroller.forceFinished(true);
			// Stops a scrolling parent from taking the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY comes from the previous event (ACTION_DOWN sets it at the end of this method);
			// moving the finger up gives a positive d, toward later items.
			turn((int) (lastY - e.getY()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			tracker.computeCurrentVelocity(1000);
			lastFling = 0;
			// The velocity is negated to match turn's sign. The ±1000000 bounds leave the ends to
			// turn.
			scroller.fling(0, 0, 0, (int) -tracker.getYVelocity(), 0, 0, -1000000, 1000000);
			tracker.recycle();
			tracker = null;
			invalidate();
			break;
		}
		lastY = e.getY();
		return true;
	}

	@Override
	public void computeScroll() {
		// While the finger is down the scroller is ignored, so it can't fight the drag.
		if (adapter == null || touching)
			return;
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			if (!turn(y - lastFling))
				scroller.forceFinished(true);
			lastFling = y;
		} else if (offset != 0) {
			// settle on the nearest item
			lastFling = 0;
			// Scrolls -offset over 200 ms through the same turn path; lastFling is reset because
			// startScroll begins at 0.
			scroller.startScroll(0, 0, 0, -offset, 200);
			invalidate();
		}
	}
}
