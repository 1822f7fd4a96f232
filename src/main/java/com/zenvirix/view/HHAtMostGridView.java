/*
 * A GridView that asks to be as tall as all its rows, for use inside a scrolling parent where it
 * should not scroll itself.
 */
package com.zenvirix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 能适应内容高度最大高度的gridview
 */
public class HHAtMostGridView extends GridView {

    public HHAtMostGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HHAtMostGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HHAtMostGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large size that still fits the spec's size bits, combined with AT_MOST, makes the
        // grid measure every row instead of capping its height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
