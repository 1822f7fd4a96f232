/*
 * Shows one user's goods as a paged two-column grid and opens a goods detail screen when a cell is
 * tapped. newInstance places the user ID and nickname in the arguments, and onCreate copies them
 * into fields. getListData sends the ID and page index to UserInfoManager.getGoodsList.
 * itemClickListener passes both values on, together with the tapped item's goods ID.
 * HHMultiItemRowListAdapter wraps FriendsInfoGoodsAdapter and routes cell clicks back through
 * MyOnItemClickListener.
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
import com.aldalix.yayixuetang.activity.goods.GoodsForDetailsActivity;
import com.aldalix.yayixuetang.adapter.FriendsInfoGoodsAdapter;
import com.aldalix.yayixuetang.adapter.HHMultiItemRowListAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendsInfoGoodsFragment extends HHSoftUIBaseListFragment<GoodsInfo> {

    /**
     * Holds the list from the most recent successful page response only; each page replaces it.
     */
    private List<GoodsInfo> goodsInfo;
    private String friendsID;
    /**
     * Not used for loading; it is only passed on to the detail screen with each tap.
     */
    private String nickName;

    /**
     * onCreate reads both values through getArguments(), so the fragment must be built through
     * this factory to have them.
     */
    public static FriendsInfoGoodsFragment newInstance(String friendsID, String nickName) {

        Bundle bundle = new Bundle();
        FriendsInfoGoodsFragment FriendsInfoGoodsFragment = new FriendsInfoGoodsFragment();
        bundle.putString("friendsID", friendsID);
        bundle.putString("nickName", nickName);
        FriendsInfoGoodsFragment.setArguments(bundle);
        return FriendsInfoGoodsFragment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        topViewManager().topView().removeAllViews();
        friendsID = getArguments().getString("friendsID");
        nickName = getArguments().getString("nickName");
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // The third argument is a fixed "1" sent with every page. Code 100 yields the response's
        // goods list, 101 an empty list, and any other code or a request failure null.
        addRequestCallToMap("getGoodsList", UserInfoManager.getGoodsList(friendsID, getPageIndex(), "1", (call, response) -> {
            if (response.code == 100) {
                // Unchecked cast: the response object must be a List of GoodsInfo, or a
                // ClassCastException appears later when an element is read as GoodsInfo.
                goodsInfo = (List<GoodsInfo>) response.object;
                callBack.callBack(goodsInfo);
            } else if (response.code == 101) {
                callBack.callBack(new ArrayList<>());
            } else {
                callBack.callBack(null);
            }
        }, (call, throwable) -> callBack.callBack(null)));
    }



    @Override
    protected BaseAdapter instanceAdapter(List<GoodsInfo> pageListData) {
        FriendsInfoGoodsAdapter adpter = new FriendsInfoGoodsAdapter(getPageContext(), pageListData);
        // Two columns with 10 dp gaps, converted to pixels for the current display density.
        HHMultiItemRowListAdapter multiItemRowListAdapter = new HHMultiItemRowListAdapter(getPageContext(),
                adpter, 2, HHSoftDensityUtils.dip2px(getPageContext(), 10), new MyOnItemClickListener());
        return multiItemRowListAdapter;
    }

    /**
     * Indexes the page data with the reported position, so that position must be an item index
     * within getPageListData. From this screen "mark" is always "0", and it is sent next to the
     * friend's ID and nickname.
     */
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), GoodsForDetailsActivity.class);
        intent.putExtra("mark", "0");
        intent.putExtra("friendsID", friendsID);
        intent.putExtra("nickName", nickName);
        intent.putExtra("goodsID", getPageListData().get(position).getGoods_id());
        startActivity(intent);
    }

    @Override
    protected int getPageSize() {
        // Ten goods per request.
        return 10;
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            itemClickListener(position);
        }
    }
}
