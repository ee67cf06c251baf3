package com.travel.haoma.view.wheelview;

/**
 * Text adapter: every item is a string fetched by its index.
 */
public interface WheelAdapter {
    
    /** Wheel items count
     * 
     * @return 子项个数
     **/
        int getItemsCount();
    
    /**
     * 获得指定子项的文字
     * 
     * @param index 滚轮子项
     * @return 滚轮子项文字
     */
        String getItem(int index);
    
    /**
     * Wheel maximum value length
     * 最大子项长度
     * @return length.
     */
        int getMaximumLength();
}
