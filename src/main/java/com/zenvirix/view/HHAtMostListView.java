/*
 * A ListView that asks to be as tall as all its items, for use inside a scrolling parent where it
 * should not scroll itself.
 */
package com.zenvirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 适应内容高度的最大高度的listview
 */
public class HHAtMostListView extends ListView {

    public HHAtMostListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HHAtMostListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HHAtMostListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large size that still fits the spec's size bits, combined with AT_MOST, makes the
        // list measure every item instead of capping its height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
