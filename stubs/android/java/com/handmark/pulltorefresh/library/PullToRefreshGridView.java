/*
 * Wraps a GridView built from the XML attributes between PullToRefreshBase's pull labels.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/** Stand-in for handmark's PullToRefreshGridView: a GridView (XML grid attributes apply) inside PullToRefreshBase. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		view.setAdapter(adapter);
	}
}
