package com.travel.haoma.view.wheelcity;

// Wheel clicked listener interface
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 滚轮的子项点击监听器
     * @param wheel
     *            the wheel view 滚轮视图
     * @param itemIndex
     *            the item index 子项下标
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
