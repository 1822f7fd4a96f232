/*
 * Shows the signed-in user's own videos in a two-per-row grid, below a header with totals and the
 * state of their submission. Each load asks for one page of the user's videos. The response object
 * supplies both the list handed to the base-class callback and the header counters. The header is
 * inflated and attached on the first successful response and refreshed on every later one. Tapping
 * a video copies the loaded items into IndexVideoInfo objects and opens a detail list at the
 * tapped position. The header's submit button asks for confirmation, checks the submittable count,
 * and on success resets to page 1 and reloads.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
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

/**
 * 个人中心-我的作品
 */
public class UserVideoActivity extends HHSoftUIBaseListActivity<FriendsDataInfo> {
    /**
     * Header views that setHeadView fills in; they stay null until initView has inflated the
     * header.
     */
    private TextView playTextView, likeTextView, videoTextView, waitTextView;
    private TextView submitTextView, canTextView;//提交
    private TextView firstTextView, secondTextView;
    private TextView toTextView;
    private View headView;
    /**
     * Latest successful response, read by setHeadView and toSubmit. toSubmit can only be reached
     * through toTextView, which exists only after a success has set this field, so it is non-null
     * there.
     */
    private FriendsDataInfo friendsDataInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_video);
        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.comment_white));
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        getPageListView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        topViewManager().lineView().setVisibility(View.GONE);
        // Only marks the page as loading. onResume below calls onPageLoad each time the screen is
        // shown.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // The request is registered with the page under the key "userInfo". Its success lambda
        // handles the result codes 100, 101 and any other.
        addRequestCallToMap("userInfo", UserInfoManager.getMyVideoList(UserInfoUtils.getUserInfo(getPageContext()).getUserID(),
                getPageIndex(), (call, response) -> {
                    // Runs for every response code, before the list is handed over.
                    getPageListView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
                    if (response.code == 100) {
                        friendsDataInfo = (FriendsDataInfo) response.object;
                        // The page's videos go to the base class first; the header is then built
                        // or refreshed from the same response.
                        callBack.callBack(friendsDataInfo.getVideoList());
                        //请求成功，设置列表数据，数据当作headView使用的
                        if (null == headView) {
                            initView();
                        }
                        // Runs on every success, so the counts and audit state follow the newest
                        // response, including after a submit.
                        setHeadView();
                        // Only when page 1 comes back as a non-null empty list is the adapter set
                        // here directly and the state forced to SUCCESS. This keeps the list view,
                        // with its header, in use for a user with no videos.
                        if (friendsDataInfo.getVideoList() != null && 0 == friendsDataInfo.getVideoList().size() && 1 == getPageIndex()) {
                            getPageListView().setAdapter(instanceAdapter(friendsDataInfo.getVideoList()));
                            //更新加载状态
                            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        }

                    } else if (response.code == 101) {
                        // Code 101 gives an empty list. Any other code passes null, the same value
                        // the network-failure path passes.
                        callBack.callBack(new ArrayList<FriendsDataInfo>());
                    } else {
                        callBack.callBack(null);
                    }
                }, (call, e) -> {
                    // 网络访问失败，返回列表数据是null
                    callBack.callBack(null);
                }));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<FriendsDataInfo> list) {
        // 每行显示两个视频
        FriendsInfoAdapter friendsInfoAdapter = new FriendsInfoAdapter(getPageContext(), list, true);
        // Wraps the item adapter so that each list row holds 2 items, with a 10dp gap converted to
        // pixels by dip2px. Taps go to MyOnItemClickListener.
        return new HHMultiItemRowListAdapter(getPageContext(), friendsInfoAdapter, 2,
                HHSoftDensityUtils.dip2px(getPageContext(), 10), new MyOnItemClickListener());
    }

    /**
     * Item的点击
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Sends the row adapter's position to the shared click handler.
            itemClickListener(position);
        }

    }

    @Override
    protected void itemClickListener(int position) {
        // 跳转到视频详情
        List<IndexVideoInfo> indexVideoInfoArrayList = new ArrayList<>();
        // Builds one IndexVideoInfo per loaded item at the same index, so the position sent to the
        // detail screen points at the same video in the copied list.
        for (int i = 0; i < getPageListData().size(); i++) {
            indexVideoInfoArrayList.add(new IndexVideoInfo());
            indexVideoInfoArrayList.get(i).setVideoID(getPageListData().get(i).getVideoID());

            indexVideoInfoArrayList.get(i).setVideoCover(getPageListData().get(i).getVideoCover());
            indexVideoInfoArrayList.get(i).setVideoCollectNum(getPageListData().get(i).getVideoCollectNum());

            indexVideoInfoArrayList.get(i).setVideoTitle(getPageListData().get(i).getVideoTitle());
            indexVideoInfoArrayList.get(i).setVideoPlayNum(getPageListData().get(i).getVideoPlayNum());
            indexVideoInfoArrayList.get(i).setAddTime(getPageListData().get(i).getAddTime());
            indexVideoInfoArrayList.get(i).setVideoTimeLength(getPageListData().get(i).getVideoTimeLength());

            indexVideoInfoArrayList.get(i).setVideoUrl(getPageListData().get(i).getVideoUrl());
            // The user ID is set to the signed-in user for every entry, not read from the item.
            indexVideoInfoArrayList.get(i).setUserID(UserInfoUtils.getUserID(getPageContext()));
            indexVideoInfoArrayList.get(i).setHeadImg(getPageListData().get(i).getHeadImg());
            indexVideoInfoArrayList.get(i).setNickName(getPageListData().get(i).getNickName());
            indexVideoInfoArrayList.get(i).setVideoCollectNum(getPageListData().get(i).getVideoCollectNum());
            indexVideoInfoArrayList.get(i).setIsCollect(getPageListData().get(i).getIsCollect());

            indexVideoInfoArrayList.get(i).setGoodsID(getPageListData().get(i).getGoodsID());
            indexVideoInfoArrayList.get(i).setGoodsName(getPageListData().get(i).getGoodsName());

            indexVideoInfoArrayList.get(i).setIsTeacher(getPageListData().get(i).getIsTeacher());
            indexVideoInfoArrayList.get(i).setShareContent(getPageListData().get(i).getShareContent());
            indexVideoInfoArrayList.get(i).setShareUrl(getPageListData().get(i).getShareUrl());
            indexVideoInfoArrayList.get(i).setShareTitle(getPageListData().get(i).getShareTitle());
            indexVideoInfoArrayList.get(i).setIsCollect(getPageListData().get(i).getIsCollect());
            indexVideoInfoArrayList.get(i).setCommentNum(getPageListData().get(i).getCommenNum());


        }
        Intent intent = new Intent(getPageContext(), VideoDetailVideoListActivity.class);
        // The cast holds because the list is an ArrayList, which implements Serializable.
        intent.putExtra("video_list", (Serializable) indexVideoInfoArrayList);
        intent.putExtra("position", position);
        // The current page index is sent along with the tapped position.
        intent.putExtra("pageIndex", getPageIndex());
        intent.putExtra("detailType", "0");
        intent.putExtra("class_id", "");
        startActivity(intent);
    }

    private void initView() {
        headView = View.inflate(getPageContext(), R.layout.activity_user_video, null);
        playTextView = (TextView) getViewByID(headView, R.id.user_play_num);
        likeTextView = (TextView) getViewByID(headView, R.id.user_like_num);
        videoTextView = (TextView) getViewByID(headView, R.id.user_like_video_num);

        waitTextView = (TextView) getViewByID(headView, R.id.tv_my_video_is_waiting);//视频正在审核
        submitTextView = (TextView) getViewByID(headView, R.id.tv_my_video_submit);//已提交
        canTextView = (TextView) getViewByID(headView, R.id.tv_my_video_can_submit);//可提交
        toTextView = (TextView) getViewByID(headView, R.id.tv_my_video_to_submit);//提交
        firstTextView = (TextView) getViewByID(headView, R.id.tv_friend_first);
        secondTextView = (TextView) getViewByID(headView, R.id.tv_friend_second);
        // The dialog is dismissed for any action. toSubmit runs only when the positive button is
        // chosen.
        toTextView.setOnClickListener(v -> DialogUtils.showOptionDialog(getPageContext(),
                getResources().getString(R.string.are_you_sure_to_submit), (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        toSubmit();
                    }
                }));

        // Added once per activity, since initView is only called while headView is null.
        this.getPageListView().addHeaderView(headView);
    }

    private void setHeadView() {
        String videoPlayNum = friendsDataInfo.getTotalVideoPlayNum();
        // Only strings longer than four characters are shortened. For example "12345" is divided
        // by 10000 to get 1.2345, passed to setDecimalCount with 1, and then "W" is appended. Null
        // or short values are shown as-is.
        if (null != videoPlayNum && videoPlayNum.length() > 4) {
            // The same rule is applied to all three totals. Shortening depends on string length,
            // not value: "10000" has 5 characters and becomes 1.0 passed through setDecimalCount
            // plus "W", while "9999" is shown unchanged. If the text cannot be parsed, 0 is given
            // as the default.
            double videoPlayDouble = TurnsUtils.getDouble(videoPlayNum, 0);
            videoPlayNum = (TurnsUtils.setDecimalCount(videoPlayDouble / 10000, 1)) + "W";
        }
        playTextView.setText(videoPlayNum);

        String collect = friendsDataInfo.getTotalVideoCollectNum();
        // For example "123456" becomes 12.3456 before rounding to 1 decimal, and then "W" is
        // appended.
        if (null != collect && collect.length() > 4) {
            double collectDouble = TurnsUtils.getDouble(collect, 0);
            collect = (TurnsUtils.setDecimalCount(collectDouble / 10000, 1)) + "W";
        }
        likeTextView.setText(collect);

        String videoCount = friendsDataInfo.getVideoCount();
        if (null != videoCount && videoCount.length() > 4) {
            double videoCountDouble = TurnsUtils.getDouble(videoCount, 0);
            videoCount = (TurnsUtils.setDecimalCount(videoCountDouble / 10000, 1)) + "W";
        }

        videoTextView.setText(videoCount);

        // Each of these three lines fills a string resource template with one count from the
        // response.
        waitTextView.setText(String.format(getResources().getString(R.string.user_video_is_can_submit),
                friendsDataInfo.getNowCount()));
        submitTextView.setText(String.format(getResources().getString(R.string.user_video_is_submit),
                friendsDataInfo.getSuccessCount()));//已经过审的
        canTextView.setText(String.format(getResources().getString(R.string.user_video_is_can_submit),
                friendsDataInfo.getCanCount()));

        // 0-未审核 1-审核中 2-审核成功 其他-审核失败
        if ("0".equals(friendsDataInfo.getAuditState())) {
            // Across all four branches waitTextView is always hidden and the submitted and
            // submittable counts are always shown. Only the submit button and the two status lines
            // vary.
            waitTextView.setVisibility(View.GONE);
            submitTextView.setVisibility(View.VISIBLE);
            canTextView.setVisibility(View.VISIBLE);
            toTextView.setVisibility(View.VISIBLE);
            firstTextView.setVisibility(View.GONE);
            secondTextView.setVisibility(View.GONE);

        } else if ("1".equals(friendsDataInfo.getAuditState())) {
            // While in review, the submit button is hidden and only the first status line shows
            // the waiting text.
            waitTextView.setVisibility(View.GONE);
            submitTextView.setVisibility(View.VISIBLE);
            canTextView.setVisibility(View.VISIBLE);
            toTextView.setVisibility(View.GONE);
            firstTextView.setVisibility(View.VISIBLE);
            secondTextView.setVisibility(View.GONE);
            firstTextView.setText(R.string.user_video_is_waiting_for_state);
        } else if ("2".equals(friendsDataInfo.getAuditState())) {
            // After approval, both status lines turn blue and the second shows the member day
            // count from the response.
            waitTextView.setVisibility(View.GONE);
            submitTextView.setVisibility(View.VISIBLE);
            canTextView.setVisibility(View.VISIBLE);
            toTextView.setVisibility(View.VISIBLE);
            firstTextView.setVisibility(View.VISIBLE);
            secondTextView.setVisibility(View.VISIBLE);
            firstTextView.setText(R.string.user_video_is_waiting_for_success);
            firstTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.blue_for_my_video));
            secondTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.blue_for_my_video));
            secondTextView.setText(String.format(getResources().getString(R.string.user_video_is_waiting_for_success_result),
                    friendsDataInfo.getGiveMemberDaynum()));
        } else {
            // Any state other than "0", "1" or "2" shows the rejection reason in gray on the
            // second line and keeps the submit button available.
            waitTextView.setVisibility(View.GONE);
            submitTextView.setVisibility(View.VISIBLE);
            canTextView.setVisibility(View.VISIBLE);
            toTextView.setVisibility(View.VISIBLE);
            firstTextView.setVisibility(View.VISIBLE);
            secondTextView.setVisibility(View.VISIBLE);
            firstTextView.setText(R.string.user_video_is_waiting_for_success);
            secondTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_gray));
            secondTextView.setText(String.format(getResources().getString(R.string.user_video_is_waiting_for_faild_reason),
                    friendsDataInfo.getNoPassReason()));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, including after coming back from the detail screen, so the list
        // and the header are fetched again.
        onPageLoad();
    }

    /**
     * 去提交
     */
    private void toSubmit() {
        // If the count cannot be parsed, 0 is used. Any count below 3, for example "2", shows a
        // toast and sends no request.
        int canSubmit = TurnsUtils.getInt(friendsDataInfo.getCanCount(), 0);
        if (canSubmit < 3) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_task_submit_can_account);
            return;
        }
        // The progress dialog is dismissed first in the success callback, before the code is
        // checked.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        addRequestCallToMap("toSubmitTask", UserInfoManager.toSubmitTask(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                // A success restarts paging at page 1, so the reload fetches the header's new
                // audit state together with the first page.
                setPageIndex(1);
                onPageLoad();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    protected int getPageSize() {
        // The base class is told to expect 10 items per page.
        return 10;
    }


}
