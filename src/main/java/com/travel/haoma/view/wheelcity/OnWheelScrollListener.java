package com.travel.haoma.view.wheelcity;

// Interface for Wheel scrolling
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 滚轮的滚动开始监听器
     * @param wheel
     *            the wheel view 滚轮视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * 滚轮的滚动结束监听器
     * @param wheel
     *            the wheel view 滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
