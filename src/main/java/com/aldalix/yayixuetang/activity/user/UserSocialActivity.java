/*
 * Hosts two UserSocialFragment pages in a ViewPager whose tabs are the RadioGroup's buttons, and
 * keeps the checked button, its bold typeface and the current page in step in both directions. The
 * intent extra pageIndex (default 0) picks the starting tab and page and must be a valid child
 * index of the group.
 */
package com.aldalix.yayixuetang.activity.user;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.fragment.UserSocialFragment;

import java.util.ArrayList;

public class UserSocialActivity extends HHSoftUIBaseActivity implements View.OnClickListener{
    private ImageView backImageView;
    private RadioGroup groupRadioGroup;
    private ViewPager pagerViewPager;
    private ArrayList<Fragment> fragments;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setVisibility(View.GONE);
        initView();
        initListener();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_social, null);
        containerView().addView(view);
        backImageView = (ImageView) getViewByID(view,R.id.iv_social_back);
        groupRadioGroup = (RadioGroup) getViewByID(view,R.id.rg_social_group);
        pagerViewPager = (ViewPager) getViewByID(view,R.id.vp_social_pager);
        int index = getIntent().getIntExtra("pageIndex",0);
        // This runs before the change listener is attached, so it does not move the pager; the
        // pager is positioned once its adapter is set.
        groupRadioGroup.check(groupRadioGroup.getChildAt(index).getId());
        ((RadioButton)groupRadioGroup.getChildAt(index)).setTypeface(Typeface.DEFAULT_BOLD);

        fragments = new ArrayList<>();
        // i takes the values 1 and 2, so the pages receive mark "1" and "2" in order, matching the
        // radio children by index.
        for (int i = 1; i < 3; i++) {
            UserSocialFragment userSocialFragment = new UserSocialFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mark",i+"");
            userSocialFragment.setArguments(bundle);
            fragments.add(userSocialFragment);
        }
        pagerViewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(),getPageContext(),fragments));
        // The limit equals the page count, which keeps both fragments alive instead of recreating
        // them on swipe.
        pagerViewPager.setOffscreenPageLimit(fragments.size());
        pagerViewPager.setCurrentItem(index);
        groupRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The checked button's index within the group is the page index. Checking from
            // onPageSelected fires this listener again, with that page already current.
            int indexPage = groupRadioGroup.indexOfChild(groupRadioGroup.findViewById(checkedId));
            pagerViewPager.setCurrentItem(indexPage);
        });

        pagerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe checks the matching button and resets every other button to the normal
                // typeface, so only one stays bold.
                groupRadioGroup.check(groupRadioGroup.getChildAt(position).getId());
                for (int i=0;i<groupRadioGroup.getChildCount();i++){
                    if (i == position){
                        ((RadioButton)groupRadioGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT_BOLD);
                    }else {
                        ((RadioButton)groupRadioGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListener() {
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_social_back:
                finish();
                break;
        }
    }
}
