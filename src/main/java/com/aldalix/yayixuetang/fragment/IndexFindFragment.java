/*
 * Builds the discovery screen: a title bar with a search button, and tabs over a swipeable pager
 * holding one video list per category. onCreate inflates the layout and styles the title bar, then
 * onPageLoad requests the categories from IndexDataManager.getVideoClass. On success an
 * all-categories entry with ID "0" is put in front. initVlaue then creates one
 * IndexFindChirdFragment per category, wires the pager to the tabs and keeps the tab highlight in
 * step with the selection. Code 101 shows the no-data state; other codes or failures show the
 * failed state.
 */
package com.aldalix.yayixuetang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.user.UserSearchActivity;
import com.aldalix.yayixuetang.datamanager.IndexDataManager;
import com.aldalix.yayixuetang.model.VideoClassInfo;

import java.util.ArrayList;
import java.util.List;

public class IndexFindFragment extends HHSoftUIBaseLoadFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Category list. It starts empty and is replaced by the response list on success, with the
     * all-categories entry at index 0.
     */
    private List<VideoClassInfo> list = new ArrayList<>();

    @Override
    protected void onCreate() {
        // The layout is inflated first, so the tab and pager fields exist before any response
        // arrives.
        initView();
        topViewManager().backTextView().setVisibility(View.GONE);
        topViewManager().lineView().setBackgroundColor(getResources().getColor(R.color.text_black));
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        topViewManager().moreTextView().setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.search_white), null, null, null);
        topViewManager().moreTextView().setOnClickListener(view -> {
            Intent intent = new Intent(getPageContext(), UserSearchActivity.class);
            intent.putExtra("mark", "1");
            startActivity(intent);
        });
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.fragment_index_find, null);
        tabLayout = (TabLayout) getViewByID(view, R.id.tl_index_find);
        viewPager = (ViewPager) getViewByID(view, R.id.vp_index_find);
        // The inflated layout is added to the base class's content container rather than returned.
        containerView().addView(view);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("getVideoClass", IndexDataManager.getVideoClass((call, response) -> {
            if (100 == response.code) {
                // The response list must be mutable, since the all-categories entry is inserted at
                // its front; the child built for that entry receives class ID "0".
                list = (List<VideoClassInfo>) response.object;
                VideoClassInfo videoClassInfo = new VideoClassInfo();
                videoClassInfo.setVideoClassName(getString(R.string.all));
                videoClassInfo.setVideoClassID("0");
                list.add(0, videoClassInfo);
                initVlaue();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, throwable) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void initVlaue() {
        fragments = new ArrayList<>();
        // Titles are kept in an array parallel to the category list, so index i names the page
        // that holds fragment i.
        String[] listTitle = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            IndexFindChirdFragment allChirdFragment = new IndexFindChirdFragment();
            Bundle bundle = new Bundle();
            bundle.putString("class_id", list.get(i).getVideoClassID());
            allChirdFragment.setArguments(bundle);
            fragments.add(allChirdFragment);
            listTitle[i] = list.get(i).getVideoClassName();
        }
        CommonPSTAdapter allAdapter = new CommonPSTAdapter(getChildFragmentManager(), getPageContext(),
                fragments, listTitle);
        viewPager.setAdapter(allAdapter);
        // Keeps every category page alive off screen. With 6 categories plus the all entry, the
        // limit is 7 and no child is destroyed while swiping, but all of them stay in memory.
        viewPager.setOffscreenPageLimit(list.size());
        viewPager.setCurrentItem(0);
        // setupWithViewPager creates the tabs from the adapter, so it must come before getTabAt;
        // called earlier, getTabAt would return null.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The custom layout replaces the default tab view, so its text view has to be filled
            // with the title below.
            tab.setCustomView(R.layout.tab_index_find);
            // The first tab is highlighted by hand because it is already selected before the
            // selection listener is added further down.
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(getContext(), R.color.search_blue));
                tab.getCustomView().findViewById(R.id.tab_line).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.search_blue));
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(listTitle[i]);
        }
        // Selecting a tab paints its text and underline blue and moves the pager. Unselecting
        // restores black text and an underline in the base color, so only the current tab stands
        // out.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(getContext(), R.color.search_blue));
                tab.getCustomView().findViewById(R.id.tab_line).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.search_blue));
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(getContext(), R.color.search_black));
                tab.getCustomView().findViewById(R.id.tab_line).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_base_color));
            }

            // Reselecting the current tab does nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
