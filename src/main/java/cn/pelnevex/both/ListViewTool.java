/*
 * Configures a PullToRefreshSwipeMenuListView and builds its swipe menu items. The full setPSL
 * passes every flag and listener straight to the list. The short form turns off pull-to-refresh
 * and load-more, sets no swipe or refresh listener, and gives each menu a single delete item. Both
 * item builders take their width from dp2px.
 */
package cn.pelnevex.both;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;
import cn.pelnevex.swipemenulistview.SwipeMenuItem;

public class ListViewTool {

	/**
	 * Pixel width cached by dp2px, where 0 means not yet computed.
	 */
	private static int px80;
	
	public static final void setPSL(PullToRefreshSwipeMenuListView lv,boolean isPullRefreshEnable,boolean isPullLoadEnable,
			SwipeMenuCreator menuCreator, PullToRefreshSwipeMenuListView.OnMenuItemClickListener menuItemClickListener,
			PullToRefreshSwipeMenuListView.OnSwipeListener swipeListener,
			PullToRefreshSwipeMenuListView.IXListViewListener listener){
		lv.setPullRefreshEnable(isPullRefreshEnable);
		lv.setPullLoadEnable(isPullLoadEnable);
        lv.setMenuCreator(menuCreator);
        lv.setOnMenuItemClickListener(menuItemClickListener);
        lv.setOnSwipeListener(swipeListener);
        lv.setXListViewListener(listener);
	}
	
	public static final void setPSL(Context con,PullToRefreshSwipeMenuListView lv,PullToRefreshSwipeMenuListView.OnMenuItemClickListener menuItemClickListener){
		setPSL(lv, false, false, new SwipeMenuCreator() {
	        @Override
	        public void create(SwipeMenu menu) {
	        	addDeleteItem(con, menu);
	        }
	    }, menuItemClickListener, null, null);
	}
	
	// Converts only once; later calls return the cached value.
	public static int dp2px(Context con,int dp) {
		if(px80 == 0){
			// The dp of the first call fixes the cached width, and each caller here passes 80. A
			// result of 0 is computed again on the next call.
			px80 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, con.getResources().getDisplayMetrics()); 
		}
		return px80;
	}

	public static ColorDrawable getColorDrawable(String color){
		return new ColorDrawable(Color.parseColor(color));
	}

	public static void addDeleteItem(Context con,SwipeMenu menu){
		SwipeMenuItem deleteItem = new SwipeMenuItem(con);
		deleteItem.setWidth(dp2px(con, 80));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		// parseColor reads an #AARRGGBB string and throws IllegalArgumentException for a malformed
		// one.
		deleteItem.setBackground(getColorDrawable("#FFF93F25"));
		menu.addMenuItem(deleteItem);
	}
	
	/**
	 * Uses the same width, title size and color as the delete item; only the title and background
	 * differ.
	 */
	public static void addUpdateItem(Context con,SwipeMenu menu){
		SwipeMenuItem updateItem = new SwipeMenuItem(con);
		updateItem.setBackground(getColorDrawable("#FFC9C9CE"));
		updateItem.setWidth(dp2px(con, 80));
		updateItem.setTitle("修改");
		updateItem.setTitleSize(18);
		updateItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(updateItem);
	}
}
