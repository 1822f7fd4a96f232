/*
 * Shows a task page with two tabs, one for the upload fragment and one for the completed fragment,
 * in a ViewPager tied to a TabLayout. Each tab uses a custom view with a text and an underline.
 * The selected tab gets blue text and a blue line; an unselected tab gets black text and a line in
 * the base color.
 */
package com.aldalix.yayixuetang.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.fragment.UserResuambleUploadCompleteFragment;
import com.aldalix.yayixuetang.fragment.UserResuambleUploadFragment;

import java.util.ArrayList;
import java.util.List;

public class UserResuambleUploadTaskActivity extends HHSoftUIBaseActivity {
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private List<Fragment> fragments;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    topViewManager().titleTextView().setText(R.string.task_center);
    // The layout is added to the container before initView, because the activity-level
    // findViewById there only finds views that are already attached.
    containerView().addView(View.inflate(getPageContext(), R.layout.activity_user_resuamble_upload_task, null));
    initView();
    initValues();
  }

  private void initView() {

    tabLayout = (TabLayout) findViewById(R.id.tl_urut);
    viewPager = (ViewPager) findViewById(R.id.vp_urut);
  }

  private void initValues() {
    fragments = new ArrayList<>();
    // Titles come from the resource array, and their order pairs with the order the fragments are
    // added.
    String[] titles = getResources().getStringArray(R.array.my_upload_task);

    UserResuambleUploadFragment userResuambleUploadFragment = new UserResuambleUploadFragment();
    UserResuambleUploadCompleteFragment userResuambleUploadCompleteFragment = new UserResuambleUploadCompleteFragment();
    fragments.add(userResuambleUploadFragment);
    fragments.add(userResuambleUploadCompleteFragment);

    CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments, titles);
    viewPager.setAdapter(adapter);
    viewPager.setOffscreenPageLimit(titles.length);
    viewPager.setCurrentItem(0);

    // This must follow setAdapter, because setupWithViewPager builds the tabs from the pager's
    // adapter; the custom views below replace each tab's default look.
    tabLayout.setupWithViewPager(viewPager);
    for (int i = 0; i < titles.length; i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);

      // Every tab gets the custom layout, and its text is set by hand from titles because the
      // custom view takes over the tab's display.
      tab.setCustomView(R.layout.tab_index_find);
      // The first tab is styled as selected here, since page 0 is already current and the listener
      // is added only afterwards.
      if (i == 0) {
        ((TextView) (tab.getCustomView().findViewById(R.id.tab_text))).setTextColor(
            ContextCompat.getColor(getPageContext(), R.color.search_blue));
        tab.getCustomView()
            .findViewById(R.id.tab_line)
            .setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.search_blue));
      }
      ((TextView) (tab.getCustomView().findViewById(R.id.tab_text))).setText(titles[i]);
    }
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        ((TextView) (tab.getCustomView().findViewById(R.id.tab_text))).setTextColor(
            ContextCompat.getColor(getPageContext(), R.color.search_blue));
        tab.getCustomView()
            .findViewById(R.id.tab_line)
            .setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.search_blue));
        // Besides restyling, selecting a tab moves the pager to that tab's position.
        viewPager.setCurrentItem(tab.getPosition());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

        ((TextView) (tab.getCustomView().findViewById(R.id.tab_text))).setTextColor(
            ContextCompat.getColor(getPageContext(), R.color.search_black));
        tab.getCustomView()
            .findViewById(R.id.tab_line)
            .setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }
}
