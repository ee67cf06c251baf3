package com.travel.haoma.view.wheelcity;

// Wheel adapter interface.
public interface WheelAdapter {
    
    /** Wheel items count
     * 滚轮的子项个数
     **/
        int getItemsCount();
    
    /**
     * Wheel item by index
     * 滚轮获得指定下标的子项
     * @param index
     *            the item index 子项下标
     * @return the wheel item text 滚轮的文字
     */
        String getItem(int index);
    
    /**
     * Wheel maximum value length
     * 滚轮最大数值的长度
     * @return the maximum length of wheel value.
     */
        int getMaximumLength();
}
