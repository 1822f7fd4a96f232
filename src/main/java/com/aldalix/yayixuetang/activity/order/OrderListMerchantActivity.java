/*
 * Shows a merchant's orders in six swipeable tabs, one MerchantOrderListFragment per tab. Each
 * fragment is built with its tab position as a string. The "pageIndex" extra picks the starting
 * tab and defaults to 0. Activity results are passed on to all six fragments, and refersh lets
 * other code start that same pass-through.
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
import com.aldalix.yayixuetang.fragment.MerchantOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderListMerchantActivity extends HHSoftUIBaseActivity {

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

        // Positions "0" through "5" are passed as strings. The list order must match the order in
        // which tab titles are added below (all, awaiting payment, and so on), or titles and pages
        // would not line up.
        for (int i = 0; i < 6; i++) {
            fragmentList.add(MerchantOrderListFragment.getInstance(i + ""));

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
        // Keeps the tab indicator in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(enhanceTabLayout.getTabLayout()));
        // A limit equal to the page count (6) keeps every page in memory. Each fragment therefore
        // stays attached and can take the results passed on in onActivityResult.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        enhanceTabLayout.setupWithViewPager(viewPager);
        // Runs after the adapter and tabs are wired, so the matching tab is highlighted too.
        // ViewPager clamps an out-of-range index to 0..5.
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each fragment gets every result, whatever the requestCode and whichever page is visible.
        for (int i = 0; i < fragmentList.size(); i++) {
            fragmentList.get(i).onActivityResult(requestCode, resultCode, data);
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
        // Routes through onActivityResult, so the base class handler runs before the fragments are
        // notified.
        onActivityResult(requestCode, resultCode, data);
    }
}
