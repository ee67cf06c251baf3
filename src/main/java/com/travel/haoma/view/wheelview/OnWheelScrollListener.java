package com.travel.haoma.view.wheelview;

import com.travel.haoma.view.wheelcity.WheelView;

/**
 * Called at the start and at the end of a wheel's scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 滚动“启动”
     * @param wheel
     *            滚轮视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * 滚动“停止”
     * @param wheel
     *            滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
