/*
 * Shows the user's rebate list for the "mark" argument, paging by index with a page size of 10. A
 * code-100 response carries a UserInfo: its user_list fills the list, and its counts and
 * commission go to the host when that host is a UserRebateActivity. instanceAdapter reads the open
 * count from this stored UserInfo, so a successful response must arrive before the adapter is
 * built. A share footer is added once, on the first page, whether or not the request succeeds.
 */
package com.aldalix.yayixuetang.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.user.UserRebateActivity;
import com.aldalix.yayixuetang.activity.user.UserShareActivity;
import com.aldalix.yayixuetang.adapter.UserRebateListAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserRebateFragment extends HHSoftUIBaseListFragment<UserInfo> {
    private String mark;
    private View bottomView;
    private UserRebateListAdapter adapter;
    /**
     * Body of the last code-100 response, replaced on each successful page and read by
     * instanceAdapter.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate() {
        super.onCreate();
        topViewManager().topView().removeAllViews();
        mark = getArguments().getString("mark");
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack back) {
        // The page index is sent as an int and no page size is passed.
        addRequestCallToMap("getUserRebate", UserInfoManager.getUserRebate(mark, UserInfoUtils.getUserID(getPageContext()), getPageIndex(), (call, response) -> {
            // Each branch, failures included, calls initBottomView, so the footer appears even
            // when the first page fails.
            if (100 == response.code) {
                initBottomView();
                userInfo = (UserInfo) response.object;
                back.callBack(userInfo.getUser_list());
                // The counts are pushed only when the host is a UserRebateActivity; other hosts
                // still get the list.
                if (getActivity() instanceof UserRebateActivity) {
                    ((UserRebateActivity) getActivity()).setText(userInfo.getInvite_count(), userInfo.getOpen_count(), userInfo.getCommission_amount());
                }
            } else if (101 == response.code) {
                initBottomView();
                back.callBack(new ArrayList<UserInfo>());
            } else {
                initBottomView();
                back.callBack(null);
            }
        }, (call, e) -> {
            initBottomView();
            back.callBack(null);
        }));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserInfo> list) {
        adapter = new UserRebateListAdapter(getPageContext(), list, mark, userInfo.getOpen_count());
        return adapter;
    }

    @Override
    protected void itemClickListener(int position) {

    }

    private void initBottomView() {
        // The footer is inflated only while bottomView is null and the page index is 1. Nothing
        // here clears it, so it is added at most once.
        if (null == bottomView && 1 == getPageIndex()) {
            bottomView = View.inflate(getPageContext(), R.layout.share_bottom, null);
            TextView moreTextView = getViewByID(bottomView, R.id.tv_coupon_more);
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getPageContext(), UserShareActivity.class);
                    startActivity(intent);
                }
            });
            // The footer goes into the content view, not into the list, so it stays outside the
            // scrolling rows.
            contentView().addView(bottomView);
        }
    }

    @Override
    protected int getPageSize() {
        return 10;
    }
}
