package com.zenvirix.imp;

import android.view.View;

/**
 * 适配器中子控件的点击事件
 */
public interface IAdapterViewClickListener {
    /**
     * @param position 数据的位置
     * @param view     点击的控件
     */
    void adapterClickListener(int position, View view);

    /**
     * @param position 数据的位置
     * @param index    二级数据的位置
     * @param view     点击的控件
     */
    void adapterClickListener(int position, int index, View view);
}
