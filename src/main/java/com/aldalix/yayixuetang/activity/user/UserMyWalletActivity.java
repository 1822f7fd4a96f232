/*
 * Shows a wallet page: a header with the balance, the income and outgoing totals and the frozen
 * amount, above a paged list of account change records for one date chosen from the title.
 * onCreate sets the filter to today's date and puts the page in the loading state. getListData
 * requests one page for the current page index and date. On success it hands the records to the
 * list callback, inflates the header once and fills in the totals. Picking a new date, or coming
 * back from a successful withdrawal, resets the page index to 1 and calls onPageLoad again.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.adapter.UserMyWalletAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserAccountInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserMyWalletActivity extends HHSoftUIBaseListActivity<UserAccountInfo> {
    /**
     * Request code that onActivityResult matches so it reloads the list only after the withdrawal
     * screen returns.
     */
    private static final int REQUEST_CODE_FOR_WITHDRAWAL = 10;
    private TextView extraTextView, changeTextView, frozenTextView, applyTextView;
    private UserAccountInfo accountInfo;
    /**
     * Stays null until the first successful response, and getListData uses that to inflate and
     * attach the header only once.
     */
    private View headView;
    /**
     * Date in yyyy-MM-dd form sent with every page request; it starts as today and is replaced by
     * each date picked.
     */
    private String filterDataStr;
    private boolean isAddTopView = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterDataStr = HHSoftDateUtils.currentDateString("yyyy-MM-dd");
        topViewManager().titleTextView().setText(filterDataStr);
        topViewManager().titleTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.user_wallet_bottom, 0);
        topViewManager().titleTextView().setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(getPageContext(), 5));
        topViewManager().moreTextView().setTextColor(
                ContextCompat.getColor(getPageContext(), R.color.text_gray));
        // Tapping the date in the title opens the date picker that changes the filter.
        topViewManager().titleTextView().setOnClickListener(view -> showTimeWindow());
        topViewManager().moreTextView().setText(R.string.user_account_list_title);

        topViewManager().moreTextView().setOnClickListener(view -> {
            Intent intent = new Intent(getPageContext(), UserAccountListActivity.class);
            intent.putExtra("mark", "1");
            startActivity(intent);
        });
        // The page stays in the loading state until a response arrives; getListData sets SUCCESS
        // only for an empty first page, and FAILED on a network error.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
    }

    /**
     * Inflates the header, looks up its four text views and wires the withdrawal button so its
     * result comes back under REQUEST_CODE_FOR_WITHDRAWAL. getListData calls it only while
     * headView is null, because each call would add another header to the list.
     */
    private View initView() {
        headView = View.inflate(getPageContext(), R.layout.activity_user_wallet, null);
        extraTextView = getViewByID(headView, R.id.tv_user_wallet_extra);
        applyTextView = getViewByID(headView, R.id.tv_user_wallet_apply_withdrawal);
        frozenTextView = getViewByID(headView, R.id.tv_user_wallet_frozen_free);
        changeTextView = getViewByID(headView, R.id.tv_user_wallet_change);

        applyTextView.setOnClickListener(v ->
                startActivityForResult(new Intent(getPageContext(),
                        UserWithdrawalActivity.class), REQUEST_CODE_FOR_WITHDRAWAL));
        getPageListView().addHeaderView(headView);
        return headView;
    }

    private void showTimeWindow() {
        // 时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The picker range runs from 1 January at 00:00 of the year 120 years back (Calendar
        // months start at 0) up to now, so no future date can be chosen.
        startDate.set(selectedDate.get(Calendar.YEAR) - 120, 0, 1, 0, 0);
        // On confirm, the chosen date becomes the new filter and title, and the list reloads from
        // page 1 so records from the old date are not kept.
        TimePickerBuilder pvTime = new TimePickerBuilder(getPageContext(), (date, v) -> {

            filterDataStr = HHSoftDateUtils.convertDateToString(date, "yyyy-MM-dd");

            topViewManager().titleTextView().setText(filterDataStr);
            // 重新刷新数据显示
            setPageIndex(1);
            onPageLoad();
        });
        // Opens on today; the type flags show only the year, month and day columns and hide hour,
        // minute and second.
        pvTime.setDate(selectedDate).setRangDate(startDate, endDate)
                .setType(new boolean[]{true, true, true, false, false, false}).build()
                .show();
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // The call is stored under the key "getMyExtra". It sends the current page index, the date
        // filter and the logged-in user's id.
        addRequestCallToMap("getMyExtra", UserInfoManager.getMyExtra(getPageIndex(),
                filterDataStr, UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    int code = response.code;
                    if (code == 100) {
                        // 说明成功
                        accountInfo = (UserAccountInfo) response.object;
                        List<UserAccountInfo> userAccountInfos = accountInfo
                                .getAccountchangerecord_list();
                        // The records go to the base list callback before the header is bound.
                        callBack.callBack(userAccountInfos);

                        // The header is created here rather than in onCreate, so bindData always
                        // has its text views when the first data arrives.
                        if (null == headView) {
                            initView();
                        }
                        bindData();
                        // If page 1 comes back with an empty but non-null record list, an adapter
                        // is set over that empty list and the state is switched to SUCCESS
                        // directly, so the header and totals still show.
                        if (accountInfo.getAccountchangerecord_list() != null
                                && accountInfo.getAccountchangerecord_list().size() == 0
                                && 1 == getPageIndex()
                        ) {
                            getPageListView().setAdapter(
                                    instanceAdapter(accountInfo.getAccountchangerecord_list()));
                            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        }
                    } else if (code == 101) { // 没有数据
                        callBack.callBack(new ArrayList<>());
                    } else {
                        // Any code other than 100 or 101 passes null to the callback.
                        callBack.callBack(null);
                    }
                }, (call, e) -> {
                    // A network failure puts the page into the failed state.
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                }));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserAccountInfo> list) {
        return new UserMyWalletAdapter(getPageContext(), list);
    }

    /**
     * Fills the three header texts from accountInfo. It must run after initView and after
     * accountInfo has been set from a successful response.
     */
    private void bindData() {
        SpannableStringBuilder extraBuilder = new SpannableStringBuilder();
        extraBuilder.append(getString(R.string.user_wallet_my_extra)).append("\n");
        // Only the amount after the newline is enlarged to 19sp, and the label keeps its default
        // size. For example, a 2-character label plus the newline gives startIndex 3, and an
        // amount of "12.50" ends at 8. The exclusive flags stop text added later at either end
        // from taking the larger size.
        int startIndex = extraBuilder.length();
        extraBuilder.append(accountInfo.getUser_fess());
        int endIndex = extraBuilder.length();
        extraBuilder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 19)),
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        extraTextView.setText(extraBuilder);

        SpannableStringBuilder changeBuilder = new SpannableStringBuilder();
        // Builds a single line: income label, money symbol and amount, then three spaces, then the
        // outgoing label, money symbol and amount.
        changeBuilder.append(getString(R.string.user_wallet_income)).append(" ").
                append(getString(R.string.money_symbol)).append(" ").
                append(accountInfo.getIncome_fess())
                .append("   ").
                append(getString(R.string.user_wallet_outcome)).append(" ").
                append(getString(R.string.money_symbol)).append(" ")
                .append(accountInfo.getExpenditure_fess());
        changeTextView.setText(changeBuilder);

        SpannableStringBuilder frozenBuilder = new SpannableStringBuilder();
        frozenBuilder.append("冻结金额  ").append(accountInfo.getFreeze_fess());
        frozenTextView.setText(frozenBuilder);
    }

    @Override
    protected void itemClickListener(int position) {

    }

    @Override
    protected int getPageSize() {
        // Each request asks for 10 records per page.
        return 10;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a withdrawal that returns RESULT_OK triggers a reload. The reload starts from page
        // 1 and keeps the current date filter.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_WITHDRAWAL) {
            // 界面刷新,重新请求数据
            isAddTopView = false;
            setPageIndex(1);
            onPageLoad();
        }
    }
}
