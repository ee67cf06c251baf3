package com.travel.haoma.view.wheelview;

import com.travel.haoma.view.wheelcity.WheelView;

/**
 * Reports item indices, not item values, before and after the change.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel
	 *            滚轮视图
	 * @param oldValue
	 *            改变前index
	 * @param newValue
	 *            改变后index
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
