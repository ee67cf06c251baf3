package cn.pelnevex.swipemenulistview;

/** Fills the menu of each row of a PullToRefreshSwipeMenuListView. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
