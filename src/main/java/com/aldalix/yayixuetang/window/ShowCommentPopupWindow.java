/*
 * Shows a video's comments in a popup that covers the screen, with a panel two thirds of the
 * screen tall: first-level comments load ten per page and each can hold a nested list of replies.
 * The constructor builds the window, shows a progress dialog and requests page 1. Scrolling to the
 * last row while idle requests the next page. The adapter and the list it shares with the window
 * are created on the first page-1 response, and every later change (praise, reply, delete, more
 * replies, new comment) edits that list in place and then notifies the adapter. numAll holds the
 * total shown in the header and moves by one on each successful post or delete; mark decides
 * whether dismissing notifies the listener passed to the constructor.
 */
package com.aldalix.yayixuetang.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenvirix.util.dialog.HHDialogOperListener;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.adapter.UserCommentAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.imp.IndexCommentNumListener;
import com.aldalix.yayixuetang.model.CommentAllInfo;
import com.aldalix.yayixuetang.model.CommentFirstInfo;
import com.aldalix.yayixuetang.model.CommentSecondInfo;
import com.aldalix.yayixuetang.model.CommentSuccessInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowCommentPopupWindow<T> extends PopupWindow implements View.OnClickListener {
    /**
     * Used for strings, toasts and dialogs, and cast to FragmentActivity whenever the reply input
     * dialog opens, so the popup must be created from a FragmentActivity if replies or new
     * comments are to work.
     */
    Context context;
    private String videoID;
    private HHSoftRefreshListView listView;
    UserCommentAdapter adapter;
    /**
     * First-level comments backing the adapter; it stays null until the first page-1 response
     * arrives, so praise, comment, getMore and onClick all assume that response has already come
     * back.
     */
    List<CommentFirstInfo> list;
    /**
     * Gate for paging: the scroll listener and both footer checks require it to be true.
     */
    private boolean mIsLoadMore = true;
    /**
     * One-based page of first-level comments; it is raised before a scroll-triggered fetch and
     * lowered again if that fetch fails, so a retry asks for the same page.
     */
    private int mPageIndex = 1;
    private static final int pageSize = 10;
    /**
     * Count of data rows up to and including the last visible one, with header and footer rows
     * excluded; compared with the adapter count to detect the end of the list.
     */
    private int mVisibleCount = 0;
    TextView commentNumTextView;
    /**
     * Total comment count shown in the header; it is parsed from the page-1 response, raised by
     * one on each successful post and lowered by one on each successful delete.
     */
    int numAll;
    /**
     * Size of the most recent page received; a value equal to pageSize is taken to mean more pages
     * may exist, and any smaller value stops paging and removes the footer.
     */
    private int mPageCount = 0;
    /**
     * 0 lets the dismiss listener fire; set to -1 when page 1 fails or returns an unhandled error
     * code, and reset to 0 when a later page succeeds.
     */
    private int mark = 0;

    public ShowCommentPopupWindow(final Context context, String videoID, final IndexCommentNumListener indexCommentNumListener) {
        super(context);
        this.context = context;
        this.videoID = videoID;
        View view = View.inflate(context, R.layout.popwindow_comment_list, null);
        LinearLayout popLayout = view.findViewById(R.id.ll_pop_set_height);
        commentNumTextView = view.findViewById(R.id.tv_comment_num);
        ImageView cancelView = view.findViewById(R.id.tv_comment_cancle);
        listView = view.findViewById(R.id.lv_comment_list);
        ImageView putView = view.findViewById(R.id.iv_comment_put);
        LinearLayout commentAllLayout = view.findViewById(R.id.ll_comment_all);
        // Paging is driven here instead of by a refresh callback: onScroll records how far down
        // the user is, and onScrollStateChanged fetches when scrolling stops.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() { // 设置监听事件
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //停止时，才去拿
                if (mIsLoadMore && mIsLoadMore && mPageCount == pageSize && mVisibleCount == adapter.getCount()) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Page index is advanced before the request because getFirstComment reads
                        // mPageIndex; its failure callback steps it back.
                        mPageIndex++;
                        getFirstComment();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the first visible position on to the refresh list view, which needs it
                // for its own pull-to-refresh handling.
                listView.setFirstVisibleItem(firstVisibleItem);
                // 当前页面的最后一条
                mVisibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
            }
        });
        int windowWidth = HHSoftScreenUtils.screenWidth(context);
        int windowHeight = HHSoftScreenUtils.screenHeight(context);
        // The inner panel is fixed to the full screen width and two thirds of the screen height;
        // the rest of the full-screen window stays transparent.
        popLayout.setLayoutParams(new LinearLayout.LayoutParams(windowWidth, windowHeight * 2 / 3));
        this.setContentView(view);//设置弹出窗体的视图
        // The window itself fills the screen so the transparent area around the panel can take
        // taps that close it.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);//设置弹出窗体的高
        // Focusable so the popup receives touches and the back key, and so the reply input can
        // work inside it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.hh_window_share_anim);// 设置动画
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));//设置弹出窗体的背景
        // Lets the soft keyboard appear over the popup and pans the window instead of resizing it
        // when the keyboard opens.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        cancelView.setOnClickListener(this);
        commentAllLayout.setOnClickListener(this);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener is told about the dismissal only when no load error has set mark to
                // -1.
                if (mark == 0) {
                    indexCommentNumListener.IndexCommentNumListener();
                }
            }
        });
        // Taps on the root view outside the panel's children close the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The progress dialog is closed in the success callback of getFirstComment or, when page 1
        // fails, in its failure callback.
        HHSoftTipUtils.getInstance().showProgressDialog(context, context.getString(R.string.waiting), false);
        getFirstComment();
    }

    /**
     * 点赞或取消点赞，index 为 -1 时操作一级评论
     */
    final void praise(final int position, final int index, final View view) {
        final String isPraise;
        // Chooses the action sent to the server from the current state: "0" (not praised) sends
        // "1" to praise, any other value sends "2" to cancel; index -1 addresses the first-level
        // comment, otherwise its reply at index.
        if (-1 == index) {
            if ("0".equals(list.get(position).getIsPraise())) {
                isPraise = "1";
            } else {
                isPraise = "2";
            }
        } else {
            if ("0".equals(list.get(position).getSecondCommentList().get(index).getIsPraise())) {
                isPraise = "1";
            } else {
                isPraise = "2";
            }
        }
        String userID;
        if (-1 == index) {
            userID = list.get(position).getUserID();
        } else {
            userID = list.get(position).getSecondCommentList().get(index).getUserID();
        }
        // Shadows the field: this holds the target comment's ID, which is what givePrise receives,
        // not the video ID.
        String videoID;
        if (-1 == index) {
            videoID = list.get(position).getVideoCommentID();
        } else {
            videoID = list.get(position).getSecondCommentList().get(index).getVideoCommentID();
        }
        // The current user's ID comes from UserInfoUtils, not from the comment; the request
        // returns asynchronously and the list is only changed on code 100.
        UserInfoManager.givePrise(UserInfoUtils.getUserID(context), videoID, isPraise, (call, response) -> {
            // Re-enables the praise view that the click handler disabled, in both the success and
            // failure callbacks, so repeated taps cannot send overlapping requests.
            view.setEnabled(true);
            if (response.code == 100) {
                if (-1 == index) {
                    if ("1".equals(isPraise)) {
                        // Updates the count locally instead of reloading, e.g. praiseNum "5" with
                        // isPraise "0" sends "1" and becomes "6" with isPraise "1"; sending "2"
                        // turns "5" into "4" and isPraise "0".
                        int num = TurnsUtils.getInt(list.get(position).getPraiseNum(), 1);
                        list.get(position).setIsPraise("1");
                        num++;
                        list.get(position).setPraiseNum("" + (num));
                    } else {
                        int num = TurnsUtils.getInt(list.get(position).getPraiseNum(), 1);
                        list.get(position).setIsPraise("0");
                        num--;
                        list.get(position).setPraiseNum("" + (num));
                    }
                } else {
                    if ("1".equals(isPraise)) {
                        int num = TurnsUtils.getInt(list.get(position).getSecondCommentList().get(index).getPraiseNum(), 1);
                        list.get(position).getSecondCommentList().get(index).setIsPraise("1");
                        num++;
                        list.get(position).getSecondCommentList().get(index).setPraiseNum("" + (num));
                    } else {
                        int num = TurnsUtils.getInt(list.get(position).getSecondCommentList().get(index).getPraiseNum(), 1);
                        list.get(position).getSecondCommentList().get(index).setIsPraise("0");
                        num--;
                        list.get(position).getSecondCommentList().get(index).setPraiseNum("" + (num));
                    }
                }
                // One notify after editing either level redraws both the row and its nested
                // replies.
                adapter.notifyDataSetChanged();
            }
        }, (call, t) -> {
            view.setEnabled(true);
            ResponseUtils.defaultFailureCallBack(context, call);
        });
    }

    /**
     * 加载一级评论下的更多二级评论
     */
    final void getMore(final int position) {
        // Loads the next page of replies for the first-level comment at position and appends them
        // to its reply list.
        String userID = list.get(position).getUserID();
        String videoCommnetID = list.get(position).getVideoCommentID();
        // The reply page index starts at 0 when collapsed, so the first tap asks for page 1.
        final int nextPage = list.get(position).getSecondPageIndex() + 1;
        UserInfoManager.getMoreComment(userID, videoCommnetID, videoID, nextPage, (call, response) -> {
            if (response.code == 100) {
                List<CommentSecondInfo> object = (List<CommentSecondInfo>) response.object;
                // Page 1 replaces the single preview reply left by a collapse, so the first page
                // does not repeat it.
                if (nextPage == 1) {
                    list.get(position).getSecondCommentList().clear();
                }
                list.get(position).getSecondCommentList().addAll(object);
                // A page of ten or more replies sets state 1 (another tap loads more); a shorter
                // page sets state 0, which the click handler treats as collapse, e.g. pages of 10
                // then 4 give states 1 then 0.
                if (object.size() >= 10) {
                    list.get(position).setSecondCommentBottomShowState(1);
                } else {
                    list.get(position).setSecondCommentBottomShowState(0);
                }
                // Stored only on success, so a failed page is requested again on the next tap.
                list.get(position).setSecondPageIndex(nextPage);
                adapter.notifyDataSetChanged();
            } else if (response.code == 101) {
                list.get(position).setSecondCommentBottomShowState(0);
                adapter.notifyDataSetChanged();
            }
        }, (call, t) -> {
        });
    }

    /**
     * 回复评论，isTrue 为 "1" 时回复一级评论
     */
    final void comment(final int position, final int index, final String isTrue, String comment) {
        // Posts a reply: isTrue "1" replies to the first-level comment at position, anything else
        // replies to its reply at index; the top ID is always the first-level comment's ID so the
        // server can group the thread.
        final String momentCommentId;
        final String topId;
        // For a first-level reply both IDs are that comment's ID; for a nested reply only the
        // parent ID changes to the reply's own ID.
        if ("1".equals(isTrue)) {
            momentCommentId = list.get(position).getVideoCommentID();
            topId = list.get(position).getVideoCommentID();
        } else {
            momentCommentId = list.get(position).getSecondCommentList().get(index).getVideoCommentID();
            topId = list.get(position).getVideoCommentID();
        }
        final String commentmsg = comment;
        final String userId = UserInfoUtils.getUserID(context);
        UserInfoManager.putCommnent(commentmsg, momentCommentId, topId, videoID, userId, (call, response) -> {
            if (response.code == 100) {
                HHSoftTipUtils.getInstance().showToast(context, R.string.comment_success);
                // Header count moves by one on success so no reload is needed.
                numAll = numAll + 1;
                commentNumTextView.setText(String.format(context.getString(R.string.commnet_all), "" + numAll));
                DialogUtils.closeMomentsCommentDialogFragment();
                // Callers pass index -1 together with isTrue "1", so this branch is the
                // first-level reply case.
                if (-1 == index) {
                    CommentSuccessInfo object = (CommentSuccessInfo) response.object;
                    CommentSecondInfo info = new CommentSecondInfo();
                    info.setVideoCommentID(object.getCommentID());
                    info.setAddTime(object.getCommentTime());
                    info.setIsPraise("0");
                    info.setPraiseNum("0");
                    info.setNickName(UserInfoUtils.getUserInfo(context).getNickName());
                    info.setHeadImg(UserInfoUtils.getUserInfo(context).getHeadImg());
                    info.setCommentContent(commentmsg);
                    info.setUserID(UserInfoUtils.getUserID(context));
                    // State 2 is set on the parent after a reply is added to it.
                    list.get(position).setSecondCommentBottomShowState(2);
                    // The new reply is built locally from the server's ID and time plus the
                    // current user's profile and inserted at the top of the reply list.
                    list.get(position).getSecondCommentList().add(0, info);
                } else {
                    CommentSuccessInfo object = (CommentSuccessInfo) response.object;
                    CommentSecondInfo info = new CommentSecondInfo();
                    info.setVideoCommentID(object.getCommentID());
                    info.setAddTime(object.getCommentTime());
                    info.setUserID(UserInfoUtils.getUserID(context));
                    info.setIsPraise("0");
                    info.setPraiseNum("0");
                    info.setNickName(UserInfoUtils.getUserInfo(context).getNickName());
                    // A nested reply also records the nickname of the reply it answers.
                    info.setPnickName(list.get(position).getSecondCommentList().get(index).getNickName());
                    info.setHeadImg(UserInfoUtils.getUserInfo(context).getHeadImg());
                    info.setCommentContent(commentmsg);
                    list.get(position).getSecondCommentList().add(0, info);
                }
                adapter.notifyDataSetChanged();
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(context, call));
    }

    /**
     * 获取一级评论列表
     */
    private void getFirstComment() {
        // Requests page mPageIndex of first-level comments; page 1 either builds the adapter or
        // refreshes the list in place, later pages append.
        UserInfoManager.commentInfo(UserInfoUtils.getUserID(context), videoID, mPageIndex, pageSize, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // The page size is guarded against a missing body or list so mPageCount falls to 0 and
            // paging stops.
            if (null != response.object && null != ((CommentAllInfo) response.object).getVideoCommentList()) {
                mPageCount = ((CommentAllInfo) response.object).getVideoCommentList().size();
            } else {
                mPageCount = 0;
            }

            if (listView != null) {
                listView.onRefreshComplete();
            }

            // A short page means the last page was reached, so the loading footer is removed.
            if (listView != null && listView.getFooterViewsCount() > 0) {
                if (pageSize != mPageCount) {
                    listView.removeFooterView();
                }
            }

            // Page 1: the header count and numAll are taken from this response.
            if (mPageIndex == 1) {
                // Stays empty unless the response is 100 or 101.
                String commentNum = "";
                // First load: the list and adapter are created here whatever the response code, so
                // the popup always has an adapter after page 1 answers.
                if (adapter == null) {
                    list = new ArrayList<>();
                    if (response.code == 100) {
                        commentNum = ((CommentAllInfo) response.object).getCommentNum();
                        list.addAll(((CommentAllInfo) response.object).getVideoCommentList());
                        // Adds the loading footer only after a full page and only once.
                        if (mIsLoadMore && mPageCount == pageSize && listView.getFooterViewsCount() == 0) {
                            listView.addFooterView();
                        }
                    } else if (101 == response.code) {
                        commentNum = "0";
                    } else if (-1 == response.code) {
                        HHSoftTipUtils.getInstance().showToast(context, R.string.hh_net_error);
                    } else {
                        // Any other code marks the load as failed, so dismissing will not notify
                        // the listener.
                        mark = -1;
                        HHSoftTipUtils.getInstance().showToast(context, response.msg);
                    }
                    // Click callbacks from the adapter: the two-argument form is for first-level
                    // rows, the three-argument form for replies inside a row.
                    adapter = new UserCommentAdapter(context, list, new IAdapterViewClickListener() {
                        @Override
                        public void adapterClickListener(final int position, View view) {
                            switch (view.getId()) {
                                //第一级评论
                                case R.id.ll_comment_first:
                                    // A user ID of "0" or an empty ID counts as signed out; the
                                    // user is offered the login screen and nothing else happens.
                                    if ("0".equals(UserInfoUtils.getUserID(context)) || TextUtils.isEmpty(UserInfoUtils.getUserID(context))) {
                                        DialogUtils.showOptionDialog(context, context.getResources().getString(R.string.please_login), (dialog, which) -> {
                                            dialog.dismiss();
                                            if (HHSoftDialogActionEnum.POSITIVE == which) {
                                                Intent intent = new Intent(context, LoginActivity.class);
                                                context.startActivity(intent);
                                            }
                                        });
                                        return;
                                    }
                                    // On one's own comment a choice of reply or delete is offered;
                                    // on anyone else's the reply input opens directly.
                                    if (UserInfoUtils.getUserID(context).equals(list.get(position).getUserID())) {
                                        // Shadows the field list inside this block; the order of
                                        // the labels fixes selectPosition 0 as reply and 1 as
                                        // delete.
                                        List<String> list = new ArrayList<>();
                                        list.add("回复");
                                        list.add("删除");
                                        DialogUtils.showOperDialog(context, list, new HHDialogOperListener() {
                                            @Override
                                            public void onClick(Dialog dialog, int selectPosition) {
                                                dialog.dismiss();
                                                switch (selectPosition) {
                                                    case 0://回复
                                                        DialogUtils.showMomentsCommentDialogFragment(((FragmentActivity) context).getSupportFragmentManager(),
                                                                bundle -> comment(position, -1, "1", bundle.getString("content")));
                                                        break;
                                                    case 1://删除
                                                        delet(position, -1);
                                                        break;
                                                }
                                            }
                                        });
                                    } else {
                                        // The entered text arrives in the bundle under "content"
                                        // and is posted as a reply to the first-level comment.
                                        DialogUtils.showMomentsCommentDialogFragment(((FragmentActivity) context).getSupportFragmentManager(),
                                                bundle -> comment(position, -1, "1", bundle.getString("content")));
                                    }
                                    break;
                                case R.id.ll_comment_give_priase:
                                    if ("0".equals(UserInfoUtils.getUserID(context)) || TextUtils.isEmpty(UserInfoUtils.getUserID(context))) {
                                        DialogUtils.showOptionDialog(context, context.getResources().getString(R.string.please_login), (dialog, which) -> {
                                            dialog.dismiss();
                                            if (HHSoftDialogActionEnum.POSITIVE == which) {
                                                Intent intent = new Intent(context, LoginActivity.class);
                                                context.startActivity(intent);
                                            }
                                        });
                                        return;
                                    }
                                    // Disabled until praise gets an answer, which re-enables it.
                                    view.setEnabled(false);
                                    praise(position, -1, view);
                                    break;
                                case R.id.tv_comment_more:
                                    // The "more" control either collapses the replies or loads the
                                    // next page, based on the row's bottom state.
                                    int secondCommentBottomShowState = list.get(position).getSecondCommentBottomShowState();
                                    int secondPageIndex = list.get(position).getSecondPageIndex();
                                    // State 0 collapses: only the first reply is kept, the page
                                    // index goes back to 0 and the state becomes 1, so the next
                                    // tap reloads from page 1.
                                    if (secondCommentBottomShowState == 0) {//收起，只保留第一条二级评论
                                        list.get(position).setSecondPageIndex(0);
                                        list.get(position).setSecondCommentBottomShowState(1);
                                        CommentSecondInfo info = list.get(position).getSecondCommentList().get(0);
                                        List<CommentSecondInfo> secondCommentList = list.get(position).getSecondCommentList();
                                        secondCommentList.clear();
                                        secondCommentList.add(info);
                                        list.get(position).setSecondCommentList(secondCommentList);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // States 1 and 2 both request another page of replies.
                                        getMore(position);
                                    }
                                    break;
                            }
                        }

                        // Deletes a first-level comment (index -1) or one reply; it sits in the
                        // listener class so the option dialog above can call it.
                        final void delet(final int position, final int index) {
                            final String userId;
                            final String videoId;
                            // The owner ID and comment ID of the chosen item are sent to the
                            // server.
                            if (-1 == index) {
                                userId = list.get(position).getUserID();
                                videoId = list.get(position).getVideoCommentID();
                            } else {
                                userId = list.get(position).getSecondCommentList().get(index).getUserID();
                                videoId = list.get(position).getSecondCommentList().get(index).getVideoCommentID();
                            }
                            // The result toast is shown as soon as the response arrives; the list
                            // is changed only on code 100, otherwise the server message is shown.
                            UserInfoManager.deleteComment(videoId, userId, (call, response) -> {
                                HHSoftTipUtils.getInstance().showToast(context, R.string.commnet_cancle_success);
                                if (response.code == 100) {
                                    // Removing a first-level comment lowers the count by one and
                                    // drops the whole row with its replies.
                                    if (-1 == index) {
                                        numAll = numAll - 1;
                                        commentNumTextView.setText(String.format(context.getString(R.string.commnet_all), "" + numAll));
                                        list.remove(position);
                                    } else {
                                        // Deleting a reply lowers the header count too.
                                        if (list.size() > 0) {
                                            numAll = numAll - 1;
                                            commentNumTextView.setText(String.format(context.getString(R.string.commnet_all), "" + numAll));
                                        }
                                        list.get(position).getSecondCommentList().remove(index);
                                        // When the last reply is removed the row's bottom state is
                                        // set to 2.
                                        if (list.get(position).getSecondCommentList().size() == 0) {
                                            list.get(position).setSecondCommentBottomShowState(2);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    HHSoftTipUtils.getInstance().showToast(context, response.msg);
                                }
                            }, (call, t) -> {
                            });
                        }

                        @Override
                        public void adapterClickListener(final int position, final int index, View view) {
                            switch (view.getId()) {
                                case R.id.ll_comment_second:
                                    if ("0".equals(UserInfoUtils.getUserID(context)) || TextUtils.isEmpty(UserInfoUtils.getUserID(context))) {
                                        DialogUtils.showOptionDialog(context, context.getResources().getString(R.string.please_login), (dialog, which) -> {
                                            dialog.dismiss();
                                            if (HHSoftDialogActionEnum.POSITIVE == which) {
                                                Intent intent = new Intent(context, LoginActivity.class);
                                                context.startActivity(intent);
                                            }
                                        });
                                        return;
                                    }
                                    // The ownership check compares the current user with the
                                    // reply's author, not the row's author.
                                    if (UserInfoUtils.getUserID(context).equals(list.get(position).getSecondCommentList().get(index).getUserID())) {
                                        List<String> list = new ArrayList<>();
                                        list.add("回复");
                                        list.add("删除");
                                        DialogUtils.showOperDialog(context, list, new HHDialogOperListener() {
                                            @Override
                                            public void onClick(Dialog dialog, int selectPosition) {
                                                dialog.dismiss();
                                                switch (selectPosition) {
                                                    case 0://回复
                                                        DialogUtils.showMomentsCommentDialogFragment(((FragmentActivity) context).getSupportFragmentManager(),
                                                                bundle -> comment(position, index, "2", bundle.getString("content")));
                                                        break;
                                                    case 1://删除
                                                        delet(position, index);
                                                        break;
                                                }
                                            }
                                        });
                                    } else {
                                        // isTrue "2" with a real index makes comment target the
                                        // reply itself while keeping the row as the top comment.
                                        DialogUtils.showMomentsCommentDialogFragment(((FragmentActivity) context).getSupportFragmentManager(),
                                                bundle -> comment(position, index, "2", bundle.getString("content")));
                                    }
                                    break;
                                case R.id.ll_comment_give_priase_second:
                                    if ("0".equals(UserInfoUtils.getUserID(context)) || TextUtils.isEmpty(UserInfoUtils.getUserID(context))) {
                                        DialogUtils.showOptionDialog(context, context.getResources().getString(R.string.please_login), (dialog, which) -> {
                                            dialog.dismiss();
                                            if (HHSoftDialogActionEnum.POSITIVE == which) {
                                                Intent intent = new Intent(context, LoginActivity.class);
                                                context.startActivity(intent);
                                            }
                                        });
                                        return;
                                    }
                                    // Disabled until praise gets an answer, which re-enables it.
                                    view.setEnabled(false);
                                    praise(position, index, view);
                                    break;
                            }
                        }
                    });
                    // The list view is bound once; later loads reuse this adapter and the shared
                    // list.
                    listView.setAdapter(adapter);
                } else {
                    // Page 1 with an adapter already present refreshes in place: the shared list
                    // is cleared and refilled so the adapter keeps its reference.
                    list.clear();
                    if (response.code == 100) {
                        list.addAll(((CommentAllInfo) response.object).getVideoCommentList());
                        if (mIsLoadMore && mPageCount == pageSize && listView.getFooterViewsCount() == 0) {
                            listView.addFooterView();
                        }
                    } else if (-1 == response.code) {
                        HHSoftTipUtils.getInstance().showToast(context, R.string.hh_net_error);
                    } else {
                        HHSoftTipUtils.getInstance().showToast(context, response.msg);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The header and numAll are both set from commentNum, so later posts and deletes
                // adjust them from this value.
                commentNumTextView.setText(String.format(context.getString(R.string.commnet_all), "" + commentNum));
                // Parsed with TurnsUtils.getInt so later changes can add or subtract one.
                ShowCommentPopupWindow.this.numAll = TurnsUtils.getInt(commentNum, 0);
            } else {
                // Later pages append to the list; a success also clears mark so dismissing
                // notifies the listener again.
                if (response.code == 100) {
                    mark = 0;
                    list.addAll(((CommentAllInfo) response.object).getVideoCommentList());
                } else if (-1 != response.code) {
                    HHSoftTipUtils.getInstance().showToast(context, response.msg);
                }
                adapter.notifyDataSetChanged();
            }
        }, (call, t) -> {
            // Page 1 failure closes the progress dialog, marks the load as failed and offers to
            // close the popup.
            if (1 == mPageIndex) {
                mark = -1;
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                DialogUtils.showOptionDialogSure(context, context.getResources().getString(R.string.net_error_no_try), (dialog, which) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == which) {
                        dismiss();
                    }
                });
            } else {
                // Steps the page back so the next idle scroll retries the same page.
                mPageIndex--;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the close icon and the "write a comment" bar; both were registered in the
        // constructor.
        switch (v.getId()) {
            case R.id.tv_comment_cancle:
                dismiss();
                break;
            case R.id.ll_comment_all:

                // Same signed-out test as the adapter callbacks, but it reads the ID from the
                // stored user info object.
                if ("0".equals(UserInfoUtils.getUserInfo(context).getUserID()) || TextUtils.isEmpty(UserInfoUtils.getUserInfo(context).getUserID())) {
                    DialogUtils.showOptionDialog(context, context.getResources().getString(R.string.please_login), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    return;
                }
                DialogUtils.showMomentsCommentDialogFragment(((FragmentActivity) context).getSupportFragmentManager(), bundle -> {
                    final String userId = UserInfoUtils.getUserID(context);
                    // "0" for both parent and top ID posts a new first-level comment on the video.
                    UserInfoManager.putCommnent(bundle.getString("content"), "0", "0", videoID, userId, (call, response) -> {
                        if (response.code == 100) {
                            DialogUtils.closeMomentsCommentDialogFragment();
                            numAll = numAll + 1;
                            commentNumTextView.setText(String.format(context.getString(R.string.commnet_all), "" + numAll));
                            CommentSuccessInfo object = (CommentSuccessInfo) response.object;
                            CommentFirstInfo info = new CommentFirstInfo();
                            info.setVideoCommentID(object.getCommentID());
                            info.setUserID(UserInfoUtils.getUserID(context));
                            info.setAddTime(object.getCommentTime());
                            info.setIsPraise("0");
                            info.setPraiseNum("0");
                            // The new comment has no replies yet: bottom state 2 and an empty
                            // reply list, so the adapter has a list to add replies to later.
                            info.setSecondCommentBottomShowState(2);
                            info.setHeadImg(UserInfoUtils.getUserInfo(context).getHeadImg());
                            info.setNickName(UserInfoUtils.getUserInfo(context).getNickName());
                            info.setCommentContent(bundle.getString("content"));
                            info.setSecondCommentList(new ArrayList<CommentSecondInfo>());
                            // Inserted at the top so the user's own comment appears first without
                            // reloading.
                            list.add(0, info);
                            // Invalidates the adapter's data instead of a plain change
                            // notification after the insert at index 0.
                            adapter.notifyDataSetInvalidated();
                        }
                    }, (call, t) -> ResponseUtils.defaultFailureCallBack(context, call));
                });
                break;
            default:
                break;
        }
    }

    /**
     * Current total as kept by numAll, including local posts and deletes since the last page-1
     * load.
     */
    public int getCommentNum() {
        return numAll;
    }
}
