/*
 * Gives each RecyclerView item a 5 dp gap below it and to its left. Items at even layout positions
 * get no left gap. In a layout with two items per row, this leaves a gap only between the columns.
 */
package com.aldalix.yayixuetang.activity.order.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecoration(Context context) {
        //设置item间距的大小
        margin = HHSoftDensityUtils.dip2px(context, 5);
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //item的左侧和底部设置间距
        outRect.left = margin;
        outRect.bottom = margin;
        //如果是偶数位置（包括第0个），就把它们的左间距去掉
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.left = 0;
        }
    }
}
