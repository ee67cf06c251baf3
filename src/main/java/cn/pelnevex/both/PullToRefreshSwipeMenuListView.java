/*
 * setAdapter wraps the caller's adapter so every row becomes a SwipeRow, which holds the row view
 * with its menu laid out off-screen to the right. All touch handling goes through track, called
 * from both intercept and touch. On the first move past the touch slop it commits the gesture to
 * one mode: a horizontal row swipe, a pull down at the top or a pull up at the bottom. At most one
 * row stays open; it is remembered in openRow and closed by the next press elsewhere. The pull
 * header is a TextView whose height follows half the drag distance.
 */
package cn.pelnevex.both;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;
import cn.pelnevex.swipemenulistview.SwipeMenuItem;

/**
 * A ListView whose rows swipe left to open the menu the SwipeMenuCreator makes; tapping a menu
 * item calls OnMenuItemClickListener with the row's position in the adapter. Row 0 is the pull
 * header (so item clicks come one ahead of the adapter): pulling down at the top calls onRefresh,
 * pulling up at the bottom onLoadMore, each when switched on.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** true: the row at that adapter position has no swipe menu. */
	public interface ItemFilter {
		boolean isFilter(int position);
	}

	/**
	 * Gesture modes, chosen once per gesture. LOAD has no visual feedback, only the check on
	 * release.
	 */
	private static final int NONE = 0, SWIPE = 1, PULL = 2, LOAD = 3;
	private final TextView header;
	/**
	 * slop is the system touch slop in pixels. pullEnough is 60 dp, e.g. 120 px at density 2;
	 * since the header grows by half the drag, the finger must travel 240 px.
	 */
	private final int slop, pullEnough;
	private boolean pullRefresh, pullLoad;
	private SwipeMenuCreator creator;
	private OnMenuItemClickListener menuListener;
	private OnSwipeListener swipeListener;
	private IXListViewListener xListener;
	private ItemFilter filter;
	private int mode;
	private float downX, downY, startX;
	/**
	 * touchRow is the row under the current press, null over the header or empty space. openRow is
	 * the single row left open after a swipe.
	 */
	private SwipeRow touchRow, openRow;

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullEnough = (int) (60 * getResources().getDisplayMetrics().density);
		FrameLayout box = new FrameLayout(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		// Starting at height 0 and GONE keeps the header invisible until a pull gives it height.
		// Wrapping it in a FrameLayout lets that height change through its own layout params.
		box.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so tapping the header area fires no item click.
		addHeaderView(box, null, false);
		setHeaderDividersEnabled(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		creator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

	public void setXListViewListener(IXListViewListener listener) {
		xListener = listener;
	}

	public void setItemFilter(ItemFilter itemFilter) {
		filter = itemFilter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The wrapper lets each row be wrapped in a SwipeRow while counts, ids and view types
		// still come from the given adapter.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a mode is set, intercepting takes the rest of the gesture from child views such as
		// menu buttons. A press itself is never intercepted, so taps still reach them.
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** Follows a gesture; true while a swipe or a pull owns it. */
	private boolean track(MotionEvent e) {
		// Offsets from the press point. On ACTION_DOWN they use the previous press and are not
		// read.
		float dx = e.getX() - downX, dy = e.getY() - downY;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = NONE;
			downX = e.getX();
			downY = e.getY();
			// pointToPosition gives -1 off the rows, and getChildAt then returns null, so touchRow
			// is set only for a real row.
			View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchRow = v instanceof SwipeRow ? (SwipeRow) v : null;
			// Pressing anywhere but the open row closes it with animation. Pressing the open row
			// keeps it open so its buttons can be tapped or it can be dragged back.
			if (openRow != null && openRow != touchRow) {
				openRow.slide(0, true);
				openRow = null;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mode == NONE) {
				// A swipe needs the move to be mostly horizontal and beyond the slop, and it is
				// tried before the pulls. canSwipe also builds the row's menu on first use.
				if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy) && touchRow != null
						&& touchRow.canSwipe()) {
					mode = SWIPE;
					startX = touchRow.content.getTranslationX();
					if (swipeListener != null)
						swipeListener.onSwipeStart(touchRow.position);
				} else if (dy > slop && pullRefresh && atTop())
					mode = PULL;
				else if (dy < -slop && pullLoad && atBottom())
					mode = LOAD;
				else
					return false;
				// From here the gesture belongs to this list: parents may not intercept it, and
				// the ListView's own handling gets a cancel copy so it stops scrolling and clears
				// the pressed row.
				getParent().requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(e);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mode == SWIPE)
				touchRow.slide(Math.max(-touchRow.menuWidth, Math.min(0, startX + dx)), false);
			else if (mode == PULL)
				setHeader((int) dy / 2);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mode == NONE)
				return false;
			// Release settles the gesture. A swipe snaps open or closed. A pull down refreshes and
			// a pull up loads more, each only when the drag covered at least twice pullEnough,
			// since both compare half the distance.
			if (mode == SWIPE) {
				// The row settles open once more than half the menu shows. With a 200 px menu,
				// -120 opens fully and -80 closes.
				boolean open = touchRow.content.getTranslationX() < -touchRow.menuWidth / 2;
				touchRow.slide(open ? -touchRow.menuWidth : 0, true);
				openRow = open ? touchRow : null;
				if (swipeListener != null)
					swipeListener.onSwipeEnd(touchRow.position);
			} else if (mode == PULL) {
				if (dy / 2 >= pullEnough && xListener != null)
					xListener.onRefresh();
				// The header collapses whether or not refresh fired.
				setHeader(0);
			} else if (-dy / 2 >= pullEnough && xListener != null)
				xListener.onLoadMore();
			mode = NONE;
			return true;
		}
		// Other actions, such as a second finger, stay with the current mode.
		return mode != NONE;
	}

	private boolean atTop() {
		// The header is item 0, so being at the top means the header row is first and not scrolled
		// above the padding. An empty list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atBottom() {
		// getCount includes the header, so the last index is the last adapter row. A list too
		// short to scroll counts as at the bottom.
		return getLastVisiblePosition() == getCount() - 1 && (getChildCount() == 0
				|| getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
	}

	private void setHeader(int h) {
		// A negative height from an upward drag clamps to 0 and hides the header. The label
		// changes once the height reaches pullEnough.
		header.getLayoutParams().height = Math.max(0, h);
		header.setVisibility(h > 0 ? VISIBLE : GONE);
		header.setText(h >= pullEnough ? "松开刷新" : "下拉刷新");
		header.requestLayout();
	}

	/** A row: the adapter's view, with the menu laid out just right of it until slid in. */
	private class SwipeRow extends ViewGroup {
		/**
		 * canSwipe builds menu and menuView lazily, and they are then reused for whatever position
		 * the row is bound to next, since the creator gets no position.
		 */
		final View content;
		SwipeMenu menu;
		LinearLayout menuView;
		/**
		 * MenuAdapter sets position on each bind, and it is read when a menu item is clicked.
		 */
		int position, menuWidth;

		SwipeRow(View content) {
			super(content.getContext());
			this.content = content;
			addView(content);
		}

		boolean canSwipe() {
			// The filter is asked each time with the current position, so a recycled row can be
			// swipeable for one position and not another.
			if (creator == null || filter != null && filter.isFilter(position))
				return false;
			if (menuView == null) {
				menu = new SwipeMenu();
				creator.create(menu);
				menuView = new LinearLayout(getContext());
				for (int i = 0; i < menu.getMenuItems().size(); i++) {
					SwipeMenuItem item = menu.getMenuItems().get(i);
					final int index = i;
					View b = item.newView();
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads position at click time, so it reports the row's current
							// adapter position. Afterwards the row closes.
							if (menuListener != null)
								menuListener.onMenuItemClick(position, menu, index);
							slide(0, true);
							openRow = null;
						}
					});
					menuView.addView(b, new LinearLayout.LayoutParams(item.getWidth(),
							LayoutParams.MATCH_PARENT));
					// menuWidth is the sum of the item widths in pixels. With no items, or only
					// zero widths, it stays 0 and the row never swipes.
					menuWidth += item.getWidth();
				}
				addView(menuView);
			}
			return menuWidth > 0;
		}

		void slide(float x, boolean animate) {
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				// Cancelling first keeps an unfinished settle animation from fighting a new drag
				// or a snap to 0.
				v.animate().cancel();
				if (animate)
					v.animate().translationX(x).setDuration(150);
				else
					v.setTranslationX(x);
			}
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			// A positive fixed height in the row view's layout params is honoured; otherwise the
			// list's height spec is passed on.
			LayoutParams lp = content.getLayoutParams();
			content.measure(widthSpec, lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightSpec);
			int h = content.getMeasuredHeight();
			// The menu gets exactly its total width and the content's height. The row reports only
			// the content width, so the menu stays outside it.
			if (menuView != null)
				menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			setMeasuredDimension(content.getMeasuredWidth(), h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The content fills the row, and the menu sits just past the right edge, so sliding
			// both by minus menuWidth brings it into view.
			content.layout(0, 0, r - l, b - t);
			if (menuView != null)
				menuView.layout(r - l, 0, r - l + menuWidth, b - t);
		}
	}

	/** Hands the screen's adapter through, wrapping each row for its menu. */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows from this adapter are always SwipeRows, so a recycled view is one too. Its
			// content goes back to the wrapped adapter as convertView.
			SwipeRow row = (SwipeRow) convertView;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			// A new SwipeRow is needed when there is no recycled row or the adapter returned a
			// different view. The view is detached first because a view can have only one parent.
			if (row == null || row.content != content) {
				if (content.getParent() != null)
					((ViewGroup) content.getParent()).removeView(content);
				row = new SwipeRow(content);
			}
			// A recycled row may be the open one. It is closed at once and forgotten so the new
			// position shows closed.
			if (row == openRow)
				openRow = null;
			row.position = position;
			row.slide(0, false);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the wrapped adapter, so its notifyDataSetChanged reaches the list
			// directly.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
