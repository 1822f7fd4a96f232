/*
 * Wraps a scrollable TabLayout in a FrameLayout and builds every tab added through addTab from a
 * centered TextView whose color marks selection. The constructor's listener recolors that text
 * view whenever a tab is selected or unselected. addTab gives the first tab the selected color up
 * front and every later tab the normal color. setupWithViewPager only adds a listener that moves
 * the pager when a tab is chosen; it adds no page-change listener, so swiping the pager does not
 * change the selected tab.
 */
package com.aldalix.yayixuetang.activity.order.view;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 自定义标签的TabLayout：标签由addTab逐个添加，选中的标签文字变色
 */
public class EnhanceTabLayout extends FrameLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#19222C");
    private static final int COLOR_NORMAL = Color.parseColor("#888888");
    private final TabLayout tabLayout;

    public EnhanceTabLayout(Context context) {
        this(context, null);
    }

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(COLOR_SELECTED);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Both callbacks cast the custom view to TextView, so every tab must carry one; a tab
        // added directly through getTabLayout() without a TextView custom view makes this cast
        // fail.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView()).setTextColor(COLOR_SELECTED);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView()).setTextColor(COLOR_NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 添加一个标签
     */
    public void addTab(String title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        // The tab count is read before the tab is added, so only the first call sees 0 and uses
        // the selected color.
        textView.setTextColor(tabLayout.getTabCount() == 0 ? COLOR_SELECTED : COLOR_NORMAL);
        tabLayout.addTab(tabLayout.newTab().setCustomView(textView));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * 选中标签时切换ViewPager，标签不随ViewPager的适配器重建
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // The tabs keep whatever addTab created, because nothing here reads titles or a page count
        // from the pager's adapter.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
