package com.travel.haoma.view.wheelcity.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

// Wheel view adapter interface.
public interface WheelViewAdapter {
    
    /**
     * Gets items count
     * @return the count of wheel items 滚轮的子项数量
     */
        int getItemsCount();
    
    /**
     * Get a View that displays the data at the specified position in the data set
     * 获得一个View布局显示指定位置的数据
     * @param index
     *            the item index 子项下标
     * @param convertView
     *            the old view to reuse if possible 要重用的布局
     * @param parent
     *            the parent that this view will eventually be attached to 所附着的父组件
     * @return the wheel item View 滚轮子项布局
     */
        View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Get a View that displays an empty wheel item placed before the first or after
     * the last wheel item.
     * 获得一个空的布局，显示在第一项前或最后项后
     * @param convertView
     *            the old view to reuse if possible 要重用的布局
     * @param parent
     *            the parent that this view will eventually be attached to 所附着的父组件
     * @return the empty wheel item View 空的滚轮子项布局
     */
        View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * 注册观察者，用于监听数据改变事件
     * @param observer
     *            the observer to be registered 要注册的观察者
     */
        void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * 注销观察者，用于监听数据改变事件
     * @param observer
     *            the observer to be unregistered 要注销的观察者
     */
        void unregisterDataSetObserver(DataSetObserver observer);
}
