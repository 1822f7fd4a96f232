/*
 * Lists the videos the signed-in user has collected, two per row, one page at a time. getListData
 * asks for the current page for the user's ID. It turns the response code into the video list, an
 * empty list or null for the base-class callback. instanceAdapter arranges the items into a grid
 * whose row taps open the video's detail screen by ID. onResume reloads each time the screen is
 * shown.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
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

/**
 * 个人中心——视频收藏
 */


public class UserVideoCollectActivity extends HHSoftUIBaseListActivity<FriendsDataInfo> {
    /**
     * Holds only the list from the latest successful page; it is written only in getListData.
     */
    private List<FriendsDataInfo> friendsDataInfos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_center_collection);
        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.comment_white));
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        // 设置分割线（也可以不设置）
        topViewManager().lineViewVisibility(View.GONE);
        // 加载页面需要刷新的数据
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);


    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // Code 100 passes the response's list on, 101 passes an empty list, and any other code or
        // a network failure passes null.
        UserInfoManager.userCollect(UserInfoUtils.getUserID(getPageContext()), getPageIndex(),
                (call, response) -> {

                    // Runs for every response code, before the result is handed to the base class.
                    getPageListView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
                    if (response.code == 100) {
                        friendsDataInfos = (List<FriendsDataInfo>) response.object;
                        callBack.callBack(friendsDataInfos);

                    } else if (response.code == 101) {
                        callBack.callBack(new ArrayList<FriendsDataInfo>());
                    } else {

                        callBack.callBack(null);
                    }

                }, (call, e) -> {
                    // 网络访问失败，返回列表数据是null
                    callBack.callBack(null);
                });
    }

    /**
     * Item的点击
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Sends the row adapter's position to the shared click handler below.
            itemClickListener(position);
        }

    }

    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), VideoDetailActivity.class);
        // The position indexes the loaded data directly. Only the video ID and the signed-in
        // user's ID go to the detail screen.
        intent.putExtra("video_id", getPageListData().get(position).getVideoID());
        intent.putExtra("user_id", UserInfoUtils.getUserID(getPageContext()));
        startActivity(intent);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<FriendsDataInfo> list) {
        FriendsInfoAdapter friendsInfoAdapter = new FriendsInfoAdapter(getPageContext(), list);

        //设置item
        return new HHMultiItemRowListAdapter(getPageContext(), friendsInfoAdapter, 2, HHSoftDensityUtils.dip2px(getPageContext(), 10), new MyOnItemClickListener());
    }

    @Override
    protected int getPageSize() {
        return 10;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns, for example after leaving a detail screen.
        onPageLoad();
    }
}
