/*
 * Shows the user's orders in six swipeable tabs, one UserOrderListFragment per tab. Each fragment
 * is built with its tab position as a string. The "pageIndex" extra picks the starting tab and
 * defaults to 0. onActivityResult passes results on to all six fragments, and refersh is a public
 * way to trigger the same pass-through.
 */
package com.aldalix.yayixuetang.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.order.view.EnhanceTabLayout;
import com.aldalix.yayixuetang.fragment.UserOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderListUserActivity extends HHSoftUIBaseActivity {

    private EnhanceTabLayout enhanceTabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private int pageIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.my_order);
        pageIndex = getIntent().getIntExtra("pageIndex", 0);
        initView();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_order_list, null);
        containerView().addView(view);
        viewPager = (ViewPager) view.findViewById(R.id.vp_user_order_list_vp);
        fragmentList = new ArrayList<>();

        // Positions "0" through "5" are passed as strings. The list order must match the tab
        // titles added below, one title per page.
        for (int i = 0; i < 6; i++) {
            fragmentList.add(UserOrderListFragment.getInstance(i + ""));

        }

        CommonPSTAdapter commonPSTAdapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragmentList);
        viewPager.setAdapter(commonPSTAdapter);
        enhanceTabLayout = (EnhanceTabLayout) view.findViewById(R.id.enhance_tab_layout);
        enhanceTabLayout.addTab(getString(R.string.all));
        enhanceTabLayout.addTab(getString(R.string.user_wait_pay));
        enhanceTabLayout.addTab(getString(R.string.user_center_wait_go));
        enhanceTabLayout.addTab(getString(R.string.user_center_wait_get));
        enhanceTabLayout.addTab(getString(R.string.order_complented));
        enhanceTabLayout.addTab(getString(R.string.user_center_wait_back));
        // Moves the tab indicator when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(enhanceTabLayout.getTabLayout()));
        // A limit of 6 keeps every page in memory, so each fragment stays available for the
        // results passed on below.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        enhanceTabLayout.setupWithViewPager(viewPager);
        // Runs after the adapter and tabs are set up. ViewPager clamps an index outside 0..5 to
        // the nearest valid page.
        viewPager.setCurrentItem(pageIndex);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < fragmentList.size(); i++) {
            // The cast holds because every entry was made by UserOrderListFragment.getInstance.
            // Adding a fragment of another type to the list would throw ClassCastException here.
            UserOrderListFragment userOrderListFragment = (UserOrderListFragment) fragmentList.get(i);
            userOrderListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 刷新接口
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void refersh(int requestCode, int resultCode, @Nullable Intent data) {
        // Goes through onActivityResult, so the base class handler runs first and then every
        // fragment is notified.
        onActivityResult(requestCode, resultCode, data);
    }
}
