package cn.pelnevex.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The items a row's swipe reveals, left to right in the order added. */
public class SwipeMenu {
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
