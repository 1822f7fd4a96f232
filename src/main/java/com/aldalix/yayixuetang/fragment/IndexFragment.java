/*
 * Builds the home page in code: a ViewPager of three child fragments with a TabLayout centered on
 * top of it. The first two fragments get arguments from feedFragment, and the third gets none.
 * Each time this fragment is hidden or shown, every listener registered through getHiddenListener
 * is called in order with the new hidden state.
 */
package com.aldalix.yayixuetang.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseFragment;
import com.aldalix.yayixuetang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：推荐、关注、发现三个页面，隐藏或显示首页时通知各页面暂停或继续播放
 */
public class IndexFragment extends HHSoftUIBaseFragment {
    /**
     * Called from onHiddenChanged, with true when the home page is hidden and false when it is
     * shown again.
     */
    public interface HiddenListener {
        void hiddenListener(boolean hidden);
    }

    /**
     * Listeners are only ever added, never removed; a listener registered twice is called twice.
     */
    private final List<HiddenListener> hiddenListeners = new ArrayList<>();

    @Override
    protected void onCreate() {
        topViewManager().topView().setVisibility(View.GONE);
        ViewPager viewPager = new ViewPager(getPageContext());
        // A view id lets the ViewPager save and restore its state.
        viewPager.setId(R.id.vp_index);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(feedFragment(new IndexRecommendFragment()));
        fragments.add(feedFragment(new IndexMyFollowFragment()));
        fragments.add(new IndexFindFragment());
        String[] titles = {getString(R.string.index_recommend), getString(R.string.user_follow), getString(R.string.index_find)};
        viewPager.setAdapter(new CommonPSTAdapter(getChildFragmentManager(), getPageContext(), fragments, titles));
        // The limit equals the page count (3), which keeps every page alive instead of destroying
        // pages while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        TabLayout tabLayout = new TabLayout(getPageContext());
        // Unselected tabs are white with partial alpha, and the selected tab is opaque white.
        tabLayout.setTabTextColors(Color.parseColor("#B3FFFFFF"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab and page
        // selection in sync in both directions.
        tabLayout.setupWithViewPager(viewPager);
        // The pager is added first, so the tab layout added after it draws on top of the pages.
        containerView().addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        containerView().addView(tabLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * 首页的视频页面
     */
    private Fragment feedFragment(Fragment fragment) {
        // Both flags are set to false for each feed fragment; setArguments replaces any bundle the
        // fragment had before.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_detail", false);
        bundle.putBoolean("is_detail_list", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 添加首页隐藏或显示的监听
     */
    public void getHiddenListener(HiddenListener listener) {
        hiddenListeners.add(listener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Listeners are notified in registration order.
        for (HiddenListener listener : hiddenListeners) {
            listener.hiddenListener(hidden);
        }
    }
}
