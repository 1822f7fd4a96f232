/*
 * Shows one user's videos as a paged two-column grid and opens a video's detail screen when a cell
 * is tapped. newInstance stores the user ID in the arguments, and onCreate reads it back. Each
 * page request sends that ID and the current page index to UserInfoManager.getMyVideoList, and the
 * response's video list goes to the base list fragment through its callback. The item adapter is
 * wrapped in HHMultiItemRowListAdapter, whose click listener routes taps back to
 * itemClickListener.
 */
package com.aldalix.yayixuetang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.VideoDetailActivity;
import com.aldalix.yayixuetang.adapter.FriendsInfoAdapter;
import com.aldalix.yayixuetang.adapter.HHMultiItemRowListAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.FriendsDataInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendsInfoFragment extends HHSoftUIBaseListFragment<FriendsDataInfo> {
    /**
     * User whose videos are listed; read from the arguments in onCreate and sent with every page
     * request.
     */
    private String friendsID;
    /**
     * Payload of the most recent successful page response; each page load replaces it, so it holds
     * only the last page.
     */
    private FriendsDataInfo friendsDataInfo;

    /**
     * Build the fragment through this factory: onCreate calls getArguments() directly, so a
     * fragment created without this bundle has no arguments to read.
     */
    public static FriendsInfoFragment newInstance(String friendsID) {
        Bundle bundle = new Bundle();
        FriendsInfoFragment FriendsInfoFragment = new FriendsInfoFragment();
        bundle.putString("friendsID", friendsID);
        FriendsInfoFragment.setArguments(bundle);
        return FriendsInfoFragment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        friendsID = getArguments().getString("friendsID");
        topViewManager().topView().removeAllViews();
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        // The list starts in the loading state before the first page arrives.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }


    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // Response code 100 carries a FriendsDataInfo whose video list becomes the page rows. Code
        // 101 passes an empty list, and any other code or a request failure passes null, so the
        // callback always receives one of these three results.
        addRequestCallToMap("userInfo", UserInfoManager.getMyVideoList(friendsID, getPageIndex(), (call, response) -> {
            if (response.code == 100) {
                friendsDataInfo = (FriendsDataInfo) response.object;
                callBack.callBack(friendsDataInfo.getVideoList());
            } else if (response.code == 101) {
                callBack.callBack(new ArrayList<>());
            } else {
                callBack.callBack(null);
            }
        }, (call, throwable) -> callBack.callBack(null)));
    }


    @Override
    protected BaseAdapter instanceAdapter(List<FriendsDataInfo> pageListData) {
        FriendsInfoAdapter adpter = new FriendsInfoAdapter(getPageContext(), pageListData);
        // Items are laid out two per row with 10 dp gaps, converted to pixels for the screen
        // density; at density 3.0 that is roughly 30 px.
        HHMultiItemRowListAdapter multiItemRowListAdapter = new HHMultiItemRowListAdapter(getPageContext(),
                adpter, 2, HHSoftDensityUtils.dip2px(getPageContext(), 10), new MyOnItemClickListener());
        return multiItemRowListAdapter;
    }

    /**
     * Position is used directly as an index into the loaded page data, so the listener must report
     * item indices, not row indices. The extras carry the tapped video's ID and the ID of the user
     * stored locally by UserInfoUtils.
     */
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), VideoDetailActivity.class);
        intent.putExtra("video_id", getPageListData().get(position).getVideoID());
        intent.putExtra("user_id", UserInfoUtils.getUserInfo(getPageContext()).getUserID());
        startActivity(intent);
    }

    @Override
    protected int getPageSize() {
        // Ten items per page, which fill five rows in the two-column layout.
        return 10;
    }

    /**
     * Forwards grid clicks to itemClickListener; the wrapping adapter decides which position is
     * reported.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            itemClickListener(position);
        }
    }
}
