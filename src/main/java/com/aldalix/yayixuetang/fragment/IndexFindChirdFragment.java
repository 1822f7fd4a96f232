/*
 * Lists the videos of one category as a paged two-column grid; the category comes from the
 * "class_id" argument that IndexFindFragment sets. Each page is fetched through
 * UserInfoManager.search with the current user's ID, the category, the page index and the page
 * size. Tapping a cell converts every loaded row into an IndexVideoInfo and opens
 * VideoDetailVideoListActivity. The detail screen receives the whole list, the tapped position,
 * the page index and the category.
 */
package com.aldalix.yayixuetang.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.VideoDetailVideoListActivity;
import com.aldalix.yayixuetang.adapter.FriendsInfoAdapter;
import com.aldalix.yayixuetang.adapter.HHMultiItemRowListAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.FriendsDataInfo;
import com.aldalix.yayixuetang.model.IndexVideoInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexFindChirdFragment extends HHSoftUIBaseListFragment<FriendsDataInfo> {

    /**
     * Category ID from the arguments. The parent uses "0" for its added all-categories tab. The ID
     * is sent with each search and passed on to the detail screen.
     */
    private String classID;

    @Override
    protected void onCreate() {
        super.onCreate();
        // Hides the base title bar entirely; the parent fragment supplies the title bar and tabs.
        topViewManager().topView().setVisibility(View.GONE);
        // Arguments must be set before this runs; the parent sets them right after constructing
        // each child.
        classID = getArguments().getString("class_id");
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // The page size is passed explicitly, so the request and getPageSize agree at 10 per page.
        addRequestCallToMap("search", UserInfoManager.search(UserInfoUtils.getUserID(getPageContext()), "",
                classID, getPageIndex(), getPageSize(), (call, response) -> {
                    if (response.code == 100) {
                        List<FriendsDataInfo> listdata = (List<FriendsDataInfo>) response.object;
                        // The background color is applied only after a successful page, so an
                        // empty or failed load keeps the default background.
                        getPageListView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
                        callBack.callBack(listdata);
                    } else if (response.code == 101) {
                        callBack.callBack(new ArrayList<>());
                    } else {
                        callBack.callBack(null);
                    }
                }, (call, throwable) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<FriendsDataInfo> pageListData) {
        FriendsInfoAdapter adpter = new FriendsInfoAdapter(getPageContext(), pageListData, false);
        HHMultiItemRowListAdapter multiItemRowListAdapter = new HHMultiItemRowListAdapter(getPageContext(),
                adpter, 2, HHSoftDensityUtils.dip2px(getPageContext(), 10), new MyOnItemClickListener());
        return multiItemRowListAdapter;
    }


    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            itemClickListener(i);
        }

    }

    /**
     * Rebuilds the transfer list from every loaded row on each tap, copying FriendsDataInfo into
     * IndexVideoInfo field by field, so the cost grows with the pages loaded. List indices match
     * page-data indices, so position still points at the tapped video: with 25 rows loaded,
     * tapping position 12 sends 25 items and position 12.
     */
    protected void itemClickListener(int position) {
        List<IndexVideoInfo> list = new ArrayList<>();
        for (int i = 0; i < getPageListData().size(); i++) {
            list.add(new IndexVideoInfo());
            list.get(i).setVideoID(getPageListData().get(i).getVideoID());
            list.get(i).setVideoCover(getPageListData().get(i).getVideoCover());
            list.get(i).setVideoCollectNum(getPageListData().get(i).getVideoCollectNum());
            list.get(i).setVideoTitle(getPageListData().get(i).getVideoTitle());
            list.get(i).setVideoPlayNum(getPageListData().get(i).getVideoPlayNum());
            list.get(i).setAddTime(getPageListData().get(i).getAddTime());
            list.get(i).setVideoTimeLength(getPageListData().get(i).getVideoTimeLength());
            list.get(i).setVideoUrl(getPageListData().get(i).getVideoUrl());
            list.get(i).setUserID(getPageListData().get(i).getUserID());
            list.get(i).setHeadImg(getPageListData().get(i).getHeadImg());
            list.get(i).setNickName(getPageListData().get(i).getNickName());
            list.get(i).setVideoCollectNum(getPageListData().get(i).getVideoCollectNum());
            list.get(i).setIsCollect(getPageListData().get(i).getIsCollect());
            list.get(i).setGoodsID(getPageListData().get(i).getGoodsID());
            list.get(i).setGoodsName(getPageListData().get(i).getGoodsName());
            list.get(i).setShareContent(getPageListData().get(i).getShareContent());
            list.get(i).setShareUrl(getPageListData().get(i).getShareUrl());
            list.get(i).setShareTitle(getPageListData().get(i).getShareTitle());
            list.get(i).setIsFollow(getPageListData().get(i).getIsFollow());
            list.get(i).setCommentNum(getPageListData().get(i).getCommenNum());
            list.get(i).setIsTeacher(getPageListData().get(i).getIsTeacher());
        }
        Intent intent = new Intent(getPageContext(), VideoDetailVideoListActivity.class);
        // Passed as a Serializable extra. ArrayList is serializable, and each IndexVideoInfo must
        // be too for the intent extras to be written.
        intent.putExtra("video_list", (Serializable) list);
        intent.putExtra("position", position);
        // The current page index, detailType "1" and the category travel with the list, so the
        // detail screen gets the paging context of this grid.
        intent.putExtra("pageIndex", getPageIndex());
        intent.putExtra("detailType", "1");
        intent.putExtra("class_id", classID);
        startActivity(intent);
    }

    @Override
    protected int getPageSize() {
        // Ten videos per page, also passed as the search's page size.
        return 10;
    }
}
