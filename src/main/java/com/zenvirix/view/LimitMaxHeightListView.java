/*
 * A ListView whose height is capped by a maximum taken from the LimitMaxHeight styleable attribute
 * or from setmMaxHeight. onMeasure replaces the parent's height spec with an AT_MOST cap when the
 * cap applies; otherwise the list measures normally.
 */
package com.zenvirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.aldalix.yayixuetang.R;

/**
 * <pre>
 *     desc  : 限制了最大高度的listview
 * </pre>
 */
public class LimitMaxHeightListView extends ListView {

    /**
     * 100 is used when the attribute is absent; -1 or below turns the cap off.
     */
    private int mMaxHeight = 100;

    public LimitMaxHeightListView(Context context) {
        this(context, null);
    }

    public LimitMaxHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitMaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //通过LimitMaxHeight获得属性的值
        TypedArray defaultTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitMaxHeight, 0, defStyle);

        int typedArrayCount = defaultTypedArray.getIndexCount();
        for (int i = 0; i < typedArrayCount; i++) {
            int childIndex = defaultTypedArray.getIndex(i);
            switch (childIndex) {
                //LimitMaxHeight中的第一个属性：最大高度
                case 0:
                    mMaxHeight = defaultTypedArray.getInteger(childIndex, -1);
                    break;
            }
        }
        defaultTypedArray.recycle();//回收资源
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int beforeMMaxHeight = mMaxHeight;
        // Example with a cap of 300: a parent EXACTLY 500 becomes AT_MOST 300; a parent AT_MOST
        // 200 is kept because 300 > 200; an UNSPECIFIED spec becomes AT_MOST 300 whatever its
        // size.
        heightMeasureSpec = (beforeMMaxHeight > specSize && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) || mMaxHeight <= -1 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect on the next measure pass; nothing here requests a new layout.
     */
    public void setmMaxHeight(int mMaxHeight) {
        this.mMaxHeight = mMaxHeight;
    }
}
