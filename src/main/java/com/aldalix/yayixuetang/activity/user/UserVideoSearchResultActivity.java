/*
 * Shows paged video search results for a keyword passed in the launching Intent. onCreate swaps
 * the default title bar for an inflated bar that shows the keyword and a back control. getListData
 * sends the keyword, the page index and the page size, and turns the response code into a list, an
 * empty list or null for the base-class callback. Results appear two per row, and a tap opens the
 * video's detail screen by ID. onResume reloads the results each time the screen is shown.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 视频搜索结果
 */

public class UserVideoSearchResultActivity extends HHSoftUIBaseListActivity<FriendsDataInfo> implements View.OnClickListener {
    /**
     * Views of the custom top bar, bound in initView.
     */
    private LinearLayout backLinearLayout;
    private TextView backTextView, contentTextView, cancleTextView;
    /**
     * Search keyword from the "keyWords" extra. It is null if the extra is absent.
     */
    private String keyWords;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 移除默认标题栏
        topViewManager().topView().removeAllViews();
        // 设置背景颜色
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        // 设置分割线（也可以不设置）
        topViewManager().lineViewVisibility(View.GONE);

        // Must be read before initView runs, because initView writes it into contentTextView.
        keyWords = getIntent().getStringExtra("keyWords");

        // 添加头部（搜索关键字）
        topViewManager().topView().addView(initView());

        // 加载页面需要刷新的数据
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * Inflates the top bar and binds its views. Only the back container gets a click listener,
     * which is handled in onClick.
     */
    private View initView() {
        // 搜索结果页面中的HeadView
        View headView = View.inflate(getPageContext(), R.layout.activity_top_search_result, null);
        backTextView = (TextView) getViewByID(headView, R.id.tv_result_back);
        contentTextView = (TextView) getViewByID(headView, R.id.tv_search_result_key_word);
        cancleTextView = (TextView) getViewByID(headView, R.id.tv_index_search_cancle);
        backLinearLayout = (LinearLayout) getViewByID(headView, R.id.ll_back);
        contentTextView.setText(keyWords);
        backLinearLayout.setOnClickListener(this);
        return headView;
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // Registered under the key "search". getPageSize is passed in, so the 10 returned below
        // sets how many results each request asks for.
        addRequestCallToMap("search", UserInfoManager.search(UserInfoUtils.getUserID(getPageContext()), keyWords,
                "0", getPageIndex(), getPageSize(), (call, response) -> {

                    getPageListView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
                    if (response.code == 100) {
                        // The response object goes straight to the base class as the page's list.
                        callBack.callBack(response.object);
                    } else if (response.code == 101) {
                        // Code 101 gives an empty list. Any other code, like a network failure,
                        // passes null.
                        callBack.callBack(new ArrayList<FriendsDataInfo>());
                    } else {
                        callBack.callBack(null);
                    }
                }, (call, e) -> {
                    // 网络访问失败，返回列表数据是null
                    callBack.callBack(null);
                }));
    }

    /**
     * Item的点击事件
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the detail screen here with the tapped item's video ID and the signed-in
            // user's ID, using the position as an index into the loaded data.
            Intent intent = new Intent(getPageContext(), VideoDetailActivity.class);
            intent.putExtra("video_id", getPageListData().get(position).getVideoID());
            intent.putExtra("user_id", UserInfoUtils.getUserID(getPageContext()));
            startActivity(intent);

        }
    }

    @Override
    protected BaseAdapter instanceAdapter(List<FriendsDataInfo> list) {
        FriendsInfoAdapter friendsInfoAdapter = new FriendsInfoAdapter(getPageContext(), list);

        //设置item
        return new HHMultiItemRowListAdapter(getPageContext(), friendsInfoAdapter, 2,
                HHSoftDensityUtils.dip2px(getPageContext(), 10), new MyOnItemClickListener());
    }

    @Override
    public void onClick(View v) {
        // Only the back container is registered with this listener, so finishing on its ID covers
        // every click it receives.
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    protected int getPageSize() {
        // Used both in the search request and by the base class as the page size.
        return 10;
    }

    @Override
    protected void itemClickListener(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the search again each time the screen returns.
        onPageLoad();
    }
}
