/*
 * Shows a rebate page with two UserRebateFragment pages in a ViewPager, kept in step with a
 * two-button RadioGroup. The title bar's extra button opens a rules web page. The public setText
 * writes the two counts into the radio button labels and the commission amount into its text view.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.base.WebViewHelperActivity;
import com.aldalix.yayixuetang.fragment.UserRebateFragment;

import java.util.ArrayList;
import java.util.List;

public class UserRebateActivity extends HHSoftUIBaseActivity {
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private TextView commissionTextView;
    private RadioButton myRadioButton, memberRadioButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_rebate_title);
        topViewManager().moreTextView().setText(R.string.user_rebate_title_rule);
        topViewManager().moreTextView().setTextSize(15);
        topViewManager().moreTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
        // Opens the help web page with explainId "24", titled with the rules label.
        topViewManager().moreTextView().setOnClickListener(v -> {
            Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
            intent.putExtra("explainId", "24");
            intent.putExtra("title", getString(R.string.user_rebate_title_rule));
            startActivity(intent);
        });

        // The views must be inflated and looked up here before initValue uses the radio group and
        // pager.
        containerView().addView(initView());
        initValue();
    }

    private View initView() {
        View contentView = View.inflate(getPageContext(), R.layout.activity_user_rebate, null);
        radioGroup = getViewByID(contentView, R.id.rg_user_rebate);
        viewPager = getViewByID(contentView,R.id.vp_rebate);
        commissionTextView = getViewByID(contentView,R.id.tv_user_commission);
        myRadioButton = getViewByID(contentView, R.id.rb_user_rebate_for_my);
        memberRadioButton = getViewByID(contentView, R.id.rb_user_rebate_member);
        return contentView;
    }

    private void initValue() {
        List<Fragment> fragments = new ArrayList<>();

        // The loop runs for i = 1 and 2, making two fragments with the "mark" arguments "1" and
        // "2". Page index 0 gets "1" and page 1 gets "2", in the same order as the radio buttons.
        for (int i = 1; i < 3; i++) {
            UserRebateFragment fragment =new UserRebateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mark", i + "");
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        CommonPSTAdapter pstAdapter = new CommonPSTAdapter(
                getSupportFragmentManager(), getPageContext(), fragments
                );
        viewPager.setAdapter(pstAdapter);
        // The off-screen limit equals the page count, so both fragments stay alive while the user
        // switches.
        viewPager.setOffscreenPageLimit(fragments.size());

        // The first button is checked before the listener is attached, so this setup fires no
        // change callback; the pager is set to page 0 by hand.
        radioGroup.check(radioGroup.getChildAt(0)
                .getId());
        viewPager.setCurrentItem(0);

        radioGroup
                .setOnCheckedChangeListener((group, checkedId) -> {
                    // The checked button's position in the group becomes the page index, which
                    // relies on the radio children being in the same order as the fragments.
                    int indext = radioGroup
                            .indexOfChild(radioGroup
                                    .findViewById(checkedId));
                    viewPager.setCurrentItem(indext);
                });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swiping to a page checks the radio button at the same index, keeping the two
                // controls in step.
                radioGroup.check(radioGroup.getChildAt(i).getId());
            }
        });


    }

    /**
     * Puts each count in brackets after its label; for example, myCount "5" gives "我邀请的(5)". The
     * commission is placed on a second line.
     */
    public void setText(String myCount, String memberCount, String commission) {
        SpannableStringBuilder myBuilder = new SpannableStringBuilder();
        myBuilder.append("我邀请的").append("(").append(myCount).append(")");
        myRadioButton.setText(myBuilder);

        SpannableStringBuilder memberBuilder = new SpannableStringBuilder();
        memberBuilder.append("已开通会员的").append("(").append(memberCount).append(")");
        memberRadioButton.setText(memberBuilder);

        SpannableStringBuilder commissionBuilder = new SpannableStringBuilder();
        commissionBuilder.append("我的佣金(元)").append("\n");
        // The label "我的佣金(元)" is 7 characters plus the newline, so startIndex is 8. A commission
        // of "35.00" then spans 8 to 13 and is the only part enlarged to 19sp.
        int startIndex = commissionBuilder.length();
        commissionBuilder.append(commission);
        int endIndex = commissionBuilder.length();
        commissionBuilder.setSpan( new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 19)),              startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commissionTextView.setText(commissionBuilder);
    }
}
