package com.travel.haoma.view.wheelcity;

// Interface for Wheel changes
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 滚轮的数值改变监听器
	 * @param wheel
	 *            滚轮视图
	 * @param oldValue
	 *            改变前数值
	 * @param newValue
	 *            改变后数值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
