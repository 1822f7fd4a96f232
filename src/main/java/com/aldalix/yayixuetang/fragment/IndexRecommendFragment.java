/*
 * Runs a vertical video feed in one of two modes. In feed mode, videos are paged from the
 * recommendation list. In detail mode, the list is seeded from fragment arguments and then paged
 * from the my-video or search lists, or a single local or remote video is shown. onCreate builds
 * the play view and wires its listeners, and onPageLoad calls loadPlayList. Every entry passes
 * through setBeanData before reaching videoPlayView, and friend-style entries pass through
 * changeDataType first. Taps on the head, follow, like, comment, share, report, goods and back
 * controls arrive through IndexReportClickListener. Their network calls patch the shared data list
 * and the tapped view in place. Playback follows isHome, isVisibleToUser and indexHidden.
 */
package com.aldalix.yayixuetang.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.apsara.alivclittlevideo.activity.PublishActivity;
import com.aliyun.apsara.alivclittlevideo.constants.LittleVideoParamConfig;
import com.aliyun.apsara.alivclittlevideo.net.HttpEngine;
import com.aliyun.apsara.alivclittlevideo.net.LittleHttpManager;
import com.aliyun.apsara.alivclittlevideo.net.NetWatchdog;
import com.aliyun.apsara.alivclittlevideo.net.data.LittleHttpResponse;
import com.aliyun.apsara.alivclittlevideo.net.data.LittleImageUploadAuthInfo;
import com.aliyun.apsara.alivclittlevideo.net.data.LittleUserInfo;
import com.aliyun.apsara.alivclittlevideo.sts.IndexReportClickLintener;
import com.aliyun.apsara.alivclittlevideo.sts.OnStsResultListener;
import com.aliyun.apsara.alivclittlevideo.sts.StsInfoManager;
import com.aliyun.apsara.alivclittlevideo.sts.StsTokenInfo;
import com.aliyun.apsara.alivclittlevideo.utils.Common;
import com.aliyun.apsara.alivclittlevideo.view.AlivcBottomView;
import com.aliyun.apsara.alivclittlevideo.view.MenuDialog;
import com.aliyun.apsara.alivclittlevideo.view.mine.AlivcLittleUserManager;
import com.aliyun.apsara.alivclittlevideo.view.publish.AlivcVideoPublishView;
import com.aliyun.apsara.alivclittlevideo.view.publish.OnAuthInfoExpiredListener;
import com.aliyun.apsara.alivclittlevideo.view.video.AlivcVideoPlayView;
import com.aliyun.apsara.alivclittlevideo.view.video.BaseVideoSourceModel;
import com.aliyun.apsara.alivclittlevideo.view.video.OnUploadCompleteListener;
import com.aliyun.apsara.alivclittlevideo.view.video.videolist.AlivcVideoListView;
import com.aliyun.svideo.base.AliyunSvideoActionConfig;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.common.utils.PermissionUtils;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.aliyun.svideo.common.widget.AlivcCustomAlertDialog;
import com.aliyun.svideo.editor.EditorMediaActivity;
import com.aliyun.svideo.editor.bean.AlivcEditInputParam;
import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam;
import com.aliyun.svideo.recorder.bean.RenderingMode;
import com.aliyun.svideo.recorder.util.RecordCommon;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftShareInfo;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialog;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.friends.FriendsInfoActivity;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.activity.user.VipOpenActivity;
import com.aldalix.yayixuetang.datamanager.GoodsDataManager;
import com.aldalix.yayixuetang.datamanager.IndexDataManager;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.datamanager.VideoDataManager;
import com.aldalix.yayixuetang.event.RefreshFollowStateEvent;
import com.aldalix.yayixuetang.imp.IndexCommentNumListener;
import com.aldalix.yayixuetang.model.FriendsDataInfo;
import com.aldalix.yayixuetang.model.GoodsInfo;
import com.aldalix.yayixuetang.model.IndexVideoInfo;
import com.aldalix.yayixuetang.utils.CommonUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.aldalix.yayixuetang.window.ShowCommentPopupWindow;
import com.aldalix.yayixuetang.window.ShowIndexReportPopupWindow;
import com.aldalix.yayixuetang.window.ShowSharePopupWindow;
import com.aldalix.yayixuetang.window.ShowVideoReportPopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements IndexReportClickLintener so that videoPlayView can hand every control tap on a video
 * page back here, together with the page's position in the adapter's data list.
 */
public class IndexRecommendFragment extends HHSoftUIBaseLoadFragment implements IndexReportClickLintener {
    private static final String TAG = "VideoListActivity";
    /**
     * The same request code is used by checkPermission and jumpToEditor, and
     * onRequestPermissionsResult only reacts to this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;

    /**
     * Both are filled by initPath when the fragment is created, and the file name carries the
     * current millisecond time so each creation gets a fresh name.
     */
    private String mComposeFileName = "";
    private String mComposeOutputPath = "";

    /**
     * Both upload-auth flags are reset to false by MyUploadCompleteListener when a publish ends,
     * whether it succeeds or fails.
     */
    private boolean isVideoUploadAuthRequestSuccess = false;
    private boolean isImageUploadAuthRequestSuccess = false;
    private String mVideoDesc;
    private String mThumbnailPath;

    private FrameLayout mContentView;
    private AlivcVideoPlayView videoPlayView;
    private AlivcBottomView mBottomView;
    private AlivcVideoPublishView mAlivcVideoPublishView;

    private LittleImageUploadAuthInfo mImageUploadAuthInfo;
    private Common commonUtils;
    private String mConfigPath;

    private MenuDialog mMenuDialog;
    AlertDialog openAppDetDialog;
    /**
     * The storage permission group is checked together, both at creation and again before the
     * editor opens.
     */
    String[] permission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private NetWatchdog netWatchdog;
    /**
     * Used as the request size and also by MyRefreshDataListener.onLoadMore, where a list length
     * that is not a whole multiple of it means the last page came back short.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * This is a 1-based page number for the feed. In the detail list modes it is seeded from the
     * "pageIndex" argument, so later load-more calls continue from the caller's page.
     */
    private int pageIndex = 1;
    /**
     * Chosen by the refresh listener before each load. True means append with addMoreData and roll
     * pageIndex back by one on failure. False means replace the list.
     */
    private boolean isLoadMoreData = false;

    /**
     * Toggled by the bottom bar; onResume, onPause and setUserVisibleHint only drive playback
     * while it is true.
     */
    private boolean isHome = true;

    private ShowCommentPopupWindow showCommentPopupWindow;
    private static final String INTENT_PARAM_KEY_ENTRANCE = "entrance";

    /**
     * Read from the "is_detail" argument in onCreate. It selects pull-to-refresh, whether the
     * parent hidden listener is wired, and which branch loadPlayList takes.
     */
    private boolean isDetail;

    private static final int OPEN_VIP = 10;
    /**
     * Created at most once, in setLook, so repeated feed loads for a guest do not restart the
     * countdown.
     */
    private CountDownTimer timer;
    /**
     * Captured when the user presses a button on the VIP-expired dialog, so onActivityResult can
     * close it after VipOpenActivity returns RESULT_OK.
     */
    private HHSoftDialog vipDialog;

    /**
     * In detail modes the first load uses arguments or replaces the list, and every later load
     * goes to the server or leaves the list alone.
     */
    private boolean isFirst = true;
    private ShowIndexReportPopupWindow popupWindow;
    private ShowVideoReportPopupWindow reportPopupWindow;

    /**
     * Mirrors the last setUserVisibleHint value so the parent's hidden listener and onResume only
     * restart playback on the visible page.
     */
    private boolean isVisibleToUser = false;

    //商品详情
    private GoodsInfo goodsInfo;
    //分享实例
    private ShowSharePopupWindow sharePopupWindow;

    //首页是否隐藏
    private boolean indexHidden = false;

    //是否首次加载
    private boolean isFirstLoad = true;


    @Override
    protected void onCreate() {
        // The guard keeps a second register call from throwing. Registration is needed for
        // refreshFollowState to receive events, and onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Arguments must be present; a missing "is_detail" key reads as false, which selects feed
        // mode.
        isDetail = getArguments().getBoolean("is_detail");
        topViewManager().topView().setVisibility(View.GONE);
        // initView must run before anything below that touches videoPlayView or mContentView,
        // since it assigns them.
        containerView().addView(initView());
        checkPermission();
        initPath();
        copyAssets();
        RecordCommon.copyRace(getPageContext());
        initNetWatchDog();

        AliyunSvideoActionConfig.getInstance().registerPublishActivity(PublishActivity.class.getName());

        // Only in feed mode is the parent fragment cast to IndexFragment. In detail mode this
        // fragment is not assumed to sit inside one.
        if (!isDetail) {
            ((IndexFragment) getParentFragment()).getHiddenListener(new IndexFragment.HiddenListener() {
                @Override
                public void hiddenListener(boolean hidden) {
                    // Stored so that onResume and setUserVisibleHint will not restart playback
                    // while the parent is hidden.
                    indexHidden = hidden;
                    if (hidden) {
                        if (videoPlayView != null) {
                            videoPlayView.onPause();
                        }
                    } else {
                        if (videoPlayView != null) {
                            // Un-hiding the parent resumes playback only if this page is also the
                            // visible one; otherwise it stays paused until
                            // setUserVisibleHint(true).
                            if (isVisibleToUser) {
                                videoPlayView.onResume();
                            }
                        }
                    }
                }
            });
        }
        // The page starts in the LOADING state. Tapping the NODATA view puts it back into LOADING.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
    }


    @Override
    protected void onPageLoad() {
        // Every page load, including the first, goes through loadPlayList with the current
        // pageIndex and isLoadMoreData values.
        loadPlayList();
    }

    private void initPath() {
        mComposeFileName = System.currentTimeMillis() + "_output_compose_video.mp4";
        // The output path joins the SDK's storage directory, the compose sub-directory constant
        // and the file name built just above.
        mComposeOutputPath = Constants.SDCardConstants.getDir(getPageContext()) + LittleVideoParamConfig.DIR_COMPOSE + mComposeFileName;
    }

    private void copyAssets() {
        // The returned helper is kept in commonUtils so that onDestroy can release it.
        commonUtils = Common.getInstance(getPageContext()).copyAssetsToSD("encrypt", "aliyun");
        commonUtils.setFileOperateCallback(new Common.FileOperateCallback() {
            @Override
            public void onSuccess() {
                // Runs only after the asset copy reports success. mkdir creates just the last
                // directory level, so the external storage root must already exist.
                File faceUDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save/");
                if (!faceUDir.exists()) {
                    faceUDir.mkdir();
                }
            }

            @Override
            public void onFailed(String error) {
                Log.e("Test", "unZip fail..");
            }
        });
    }

    public void initNetWatchDog() {
        // The watchdog is started in onStart and stopped in onStop, so connectivity callbacks only
        // arrive while the fragment is started.
        netWatchdog = new NetWatchdog(getPageContext());
        netWatchdog.setNetConnectedListener(new MyNetConnectedListener(this));
    }

    /**
     * Static, and holding the fragment weakly, so the watchdog does not keep a destroyed fragment
     * alive.
     */
    private static class MyNetConnectedListener implements NetWatchdog.NetConnectedListener {

        private WeakReference<IndexRecommendFragment> weakReference;

        MyNetConnectedListener(IndexRecommendFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            // A token refresh happens only when the network comes back. weakReference.get() may be
            // null here; MyStsResultListener checks for that before using the fragment.
            if (isReconnect) {
                StsInfoManager.getInstance().refreshStsToken(new MyStsResultListener(weakReference.get()));
                Log.e("Test", "onReNetConnected......");
            }

        }

        @Override
        public void onNetUnConnected() {
            IndexRecommendFragment fragment = weakReference.get();
            // The toast is skipped once the fragment has been collected, but the log line below
            // still runs.
            if (fragment != null) {
                HHSoftTipUtils.getInstance().showToast(fragment.getPageContext(), fragment.getPageContext().getString(R.string.alivc_editor_more_no_network));
            }
            Log.e("Test", "onNetUnConnected......");
        }
    }

    private static class MyStsResultListener implements OnStsResultListener {

        WeakReference<IndexRecommendFragment> weakReference;

        MyStsResultListener(IndexRecommendFragment fragment) {

            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(StsTokenInfo info) {
            IndexRecommendFragment fragment = weakReference.get();
            // Both checks are needed: the fragment may be gone, and onDestroy sets videoPlayView
            // to null while the fragment object can still be reachable.
            if (fragment != null && fragment.videoPlayView != null) {
                // A new STS token is passed to the play view so playback of protected sources can
                // continue after reconnecting.
                fragment.videoPlayView.refreshStsInfo(info);
            }
        }

        @Override
        public void onFail() {

        }
    }

    protected View initView() {

        // Inflates the whole page and wires the bottom bar, the play view's listeners and the
        // content frame. It returns the root view for onCreate to add to containerView.
        View view = View.inflate(getPageContext(), R.layout.activity_video_list, null);
        mBottomView = view.findViewById(R.id.bottom_view);
        mBottomView.setOnBottomItemClickListener(new AlivcBottomView.OnBottomItemClickListener() {
            @Override
            public void onHomeItemClick() {
                // The home tab resumes and shows the player, marks isHome, and sets the bar
                // background to colour 0, which is fully transparent.
                videoPlayView.onResume();
                videoPlayView.setVisibility(View.VISIBLE);
                isHome = true;
                mBottomView.setBackgroundColor(0);
            }

            @Override
            public void onUserItemClick() {
                // The user tab pauses and hides the player and clears isHome, so lifecycle
                // callbacks stop resuming it until home is tapped again.
                videoPlayView.onPause();
                isHome = false;
                videoPlayView.setVisibility(View.GONE);

            }

            @Override
            public void onMoreItemClick() {
                // The menu dialog is built lazily on first use, and onStop dismisses it if it
                // exists.
                if (mMenuDialog == null) {
                    initMenuDialog();
                }
                mMenuDialog.show();
            }
        });

        videoPlayView = view.findViewById(R.id.video_play);
        // Pull-to-refresh is enabled only in feed mode; detail pages keep their seeded list.
        videoPlayView.isNeedPullToRefresh(!isDetail);
        videoPlayView.setOnRefreshDataListener(new MyRefreshDataListener(this));
        videoPlayView.setIndexReportClickLintener(this);

        //添加播放记录
        videoPlayView.addVideoRecord(playId -> addRecord(playId));

        videoPlayView.setOnVideoDeleteListener(videoInfo -> {
            // Deleting is silently ignored unless the signed-in user owns the video. The user info
            // must be present, or the comparison cannot be made.
            if (!AlivcLittleUserManager.getInstance().getUserInfo(getPageContext()).getUserId().equals(videoInfo.getUser().getUserId())) {
                return;
            }
            showDeleteConfirmDialog(videoInfo.getVideoId());
        });
        // mContentView is the frame that initUploadView adds the full-size publish view into.
        mContentView = view.findViewById(R.id.fl_content);
        return view;
    }


    private void showDeleteConfirmDialog(final String videoId) {
        // The dialog asks for confirmation. Confirm calls requestDeleteVideo with the captured id,
        // and cancel does nothing.
        new AlivcCustomAlertDialog.Builder(getPageContext())
                .setNoIcon(true)
                .setMessage(getResources().getString(R.string.alivc_little_main_dialog_content_delete))
                .setDialogClickListener("", "", new AlivcCustomAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        requestDeleteVideo(videoId);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .create()
                .show();
    }

    private void requestDeleteVideo(String videoId) {
        // The token and user id of the signed-in user go with the delete request.
        LittleUserInfo userInfo = AlivcLittleUserManager.getInstance().getUserInfo(getPageContext());
        LittleHttpManager.getInstance()
                .requestDeleteVideo(userInfo.getToken(), userInfo.getUserId(), videoId, new HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittleMyVideoListResponse>() {
                    @Override
                    public void onResponse(boolean success, String msg, LittleHttpResponse.LittleMyVideoListResponse response) {
                        if (success) {
                            // On success the player drops its currently playing entry, so the
                            // video that is current when the reply arrives is the one removed.
                            videoPlayView.removeCurrentPlayVideo();
                        } else {
                            ToastUtils.show(getPageContext(), msg);
                        }
                    }
                });

    }


    /**
     * Static with a weak reference, like the other listeners, so the play view does not hold the
     * fragment. It sets the paging state before each loadPlayList call.
     */
    private static class MyRefreshDataListener implements AlivcVideoListView.OnRefreshDataListener {
        WeakReference<IndexRecommendFragment> weakReference;

        MyRefreshDataListener(IndexRecommendFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onRefresh() {
            IndexRecommendFragment fragment = weakReference.get();
            if (fragment != null) {
                // A refresh always returns to page 1 in replace mode.
                fragment.isLoadMoreData = false;
                fragment.pageIndex = 1;
                fragment.loadPlayList();
            }
        }

        @Override
        public void onLoadMore() {
            IndexRecommendFragment fragment = weakReference.get();
            if (fragment != null
                    && fragment.videoPlayView.getmVideoAdapter().getDataList().size() % PAGE_SIZE == 0) {
                fragment.isLoadMoreData = true;
                fragment.pageIndex++;
                fragment.loadPlayList();
            }
        }
    }

    private void checkPermission() {
        // The request is made only when any permission in the group is missing, and
        // onRequestPermissionsResult handles the answer.
        if (!PermissionUtils.checkPermissionsGroup(getPageContext(), permission)) {
            PermissionUtils.requestPermissions(getActivity(), permission, PERMISSION_REQUEST_CODE);
        }
    }

    private void loadPlayList() {
        if (!isDetail) {
            // An empty user id is treated as "0". The feed is then asked for type 1 when there is
            // no signed-in user and type 2 otherwise, with the current page and PAGE_SIZE.
            String userID = UserInfoUtils.getUserID(getPageContext());
            if (TextUtils.isEmpty(userID)) {
                userID = "0";
            }
            addRequestCallToMap("commentInfo", IndexDataManager.getIndexVideoList(
                    "0".equals(userID) ? 1 : 2, userID, pageIndex, PAGE_SIZE
                    , (call, response) -> {
                        // Only code 100 counts as success. Any other code goes to the failure
                        // handling below.
                        if (100 == response.code) {
                            IndexVideoInfo indexVideoInfo = (IndexVideoInfo) response.object;
                            // The viewing checks run on every successful feed page, before the
                            // list is shown.
                            setLook(indexVideoInfo.getIsVip(), indexVideoInfo.getLoginMinutes(), indexVideoInfo.getIsUse(), indexVideoInfo.getTimeDifference());
                            List<IndexVideoInfo> indexVideoList = indexVideoInfo.getIndexVideoList();
                            // Each entry gets its user and counter beans, with isDetail false and
                            // isMyVideo false.
                            for (int i = 0; i < indexVideoList.size(); i++) {
                                setBeanData(indexVideoList, i, false, false);
                            }
                            if (!isLoadMoreData) {
                                videoPlayView.refreshVideoList(indexVideoInfo.getIndexVideoList());
                            } else {
                                videoPlayView.addMoreData(indexVideoInfo.getIndexVideoList());
                            }
                            // Only an empty first page shows NODATA. An empty later page, for
                            // example page 3, still reaches SUCCESS and clears isFirstLoad, so
                            // later failures only toast.
                            if (1 == pageIndex && indexVideoInfo.getIndexVideoList().size() == 0) {
                                loadViewManager().changeLoadStateWithHint(HHSoftLoadStatus.NODATA, getString(R.string.no_more_video));
                            } else {
                                isFirstLoad = false;
                                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                            }
                        } else {
                            // On the first load a failure replaces the page with the FAILED state.
                            // Once content is shown, only a toast is used so the list stays
                            // visible. A failed later page is asked for again on the next load.
                            if (isLoadMoreData) { pageIndex--; }
                            if (isFirstLoad) {
                                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                            }
                        }
                    }, (call, throwable) -> {
                        if (isLoadMoreData) { pageIndex--; }
                        if (isFirstLoad) {
                            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                        } else {
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        }
                    }));

        } else {
            // Detail mode does not use the feed. "is_detail_list" chooses between a list handed
            // over by the caller and a single video given by "video_id".
            boolean is_detail_list = getArguments().getBoolean("is_detail_list");
            List<IndexVideoInfo> infos = new ArrayList<>();

            if (is_detail_list) {//from list
                String detailType = getArguments().getString("detailType");
                if ("0".equals(detailType)) {//from my video
                    if (isFirst) {
                        isFirst = false;
                        // The caller's page number (0 if absent) is taken over so the next
                        // onLoadMore increment continues from it. For example, a passed 2 makes
                        // the next request ask for page 3.
                        pageIndex = getArguments().getInt("pageIndex", 0);
                        // The list arrives as a Serializable argument and is cast unchecked; it
                        // must hold IndexVideoInfo entries. They are marked as detail entries that
                        // belong to the signed-in user.
                        List<IndexVideoInfo> indexVideoList = (List<IndexVideoInfo>) getArguments().getSerializable("video_list");
                        for (int i = 0; i < indexVideoList.size(); i++) {
                            setBeanData(indexVideoList, i, true, true);
                        }
                        int position = getArguments().getInt("position", 0);
                        // refreshVideoList2 gets the caller's "position" (default 0), so playback
                        // starts at the entry that was tapped.
                        videoPlayView.refreshVideoList2(indexVideoList, position);
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else {
                        // Later loads fetch the signed-in user's videos for the current pageIndex.
                        // Here the response object is a FriendsDataInfo that wraps the list.
                        addRequestCallToMap("userInfo", UserInfoManager.getMyVideoList(UserInfoUtils.getUserInfo(getPageContext()).getUserID(), pageIndex, (call, response) -> {
                            if (response.code == 100) {
                                List<FriendsDataInfo> videoList = ((FriendsDataInfo) response.object).getVideoList();
                                List<IndexVideoInfo> infos11 = new ArrayList<>();
                                // changeDataType appends entry i each time, so this loop must run
                                // from 0 on the empty infos11 list.
                                for (int i = 0; i < videoList.size(); i++) {
                                    changeDataType(infos11, i, videoList);
                                }

                                for (int i = 0; i < infos11.size(); i++) {
                                    setBeanData(infos11, i, true, true);
                                }
                                if (!isLoadMoreData) {
                                    videoPlayView.refreshVideoList(infos11);
                                } else {
                                    videoPlayView.addMoreData(infos11);
                                }
                                // Unlike feed mode, detail-list failures never switch to the
                                // FAILED page. They only toast, keeping the seeded list visible.
                                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                            } else {
                                if (isLoadMoreData) { pageIndex--; }
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                            }
                        }, (call, throwable) -> {
                            if (isLoadMoreData) { pageIndex--; }
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        }));
                    }
                } else if ("1".equals(detailType)) {//from search video
                    if (isFirst) {
                        isFirst = false;
                        pageIndex = getArguments().getInt("pageIndex", 0);
                        List<IndexVideoInfo> indexVideoList = (List<IndexVideoInfo>) getArguments().getSerializable("video_list");
                        for (int i = 0; i < indexVideoList.size(); i++) {
                            // Search results are marked as detail entries but not as the user's
                            // own videos, so reportVideo offers report rather than delete for
                            // them.
                            setBeanData(indexVideoList, i, true, false);
                        }
                        int position = getArguments().getInt("position", 0);
                        videoPlayView.refreshVideoList2(indexVideoList, position);
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else {
                        // Later search pages filter by the caller's "class_id" and use PAGE_SIZE
                        // as the page size.
                        String class_id = getArguments().getString("class_id");
                        addRequestCallToMap("search", UserInfoManager.search(UserInfoUtils.getUserID(getPageContext()), "", class_id, pageIndex, PAGE_SIZE
                                , (call, response) -> {
                                    if (response.code == 100) {
                                        // Here the response object is the list itself, not a
                                        // wrapper as in the my-video branch.
                                        List<FriendsDataInfo> videoList = (List<FriendsDataInfo>) response.object;
                                        List<IndexVideoInfo> infos11 = new ArrayList<>();
                                        for (int i = 0; i < videoList.size(); i++) {
                                            changeDataType(infos11, i, videoList);
                                        }

                                        for (int i = 0; i < infos11.size(); i++) {
                                            setBeanData(infos11, i, true, false);
                                        }
                                        if (!isLoadMoreData) {
                                            videoPlayView.refreshVideoList(infos11);
                                        } else {
                                            videoPlayView.addMoreData(infos11);
                                        }
                                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                                    } else {
                                        if (isLoadMoreData) { pageIndex--; }
                                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                                    }
                                }, (call, throwable) -> {
                                    if (isLoadMoreData) { pageIndex--; }
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                                }));
                    }
                }
            } else {
                String videoID = getArguments().getString("video_id");
                // A local video is built purely from arguments: the cover path, the file path and
                // the time length. No request is made.
                if ("-1".equals(videoID)) {//local video
                    if (isFirst) {
                        String cover_path = getArguments().getString("cover_path");
                        List<IndexVideoInfo> indexVideoInfos = new ArrayList<>();
                        IndexVideoInfo indexVideoInfo = new IndexVideoInfo();
                        indexVideoInfo.setUserID("-1");
                        indexVideoInfo.setVideoCover(cover_path);
                        indexVideoInfo.setVideoCollectNum("0");
                        indexVideoInfo.setVideoTitle("");
                        indexVideoInfo.setVideoPlayNum("");
                        indexVideoInfo.setVideoUrl(getArguments().getString("video_path"));
                        indexVideoInfo.setVideoTimeLength(getArguments().getString("video_time_length"));
                        indexVideoInfo.setHeadImg("");
                        indexVideoInfo.setNickName("");
                        indexVideoInfo.setCommentNum("");
                        indexVideoInfo.setIsCollect("");
                        indexVideoInfo.setAddTime("");
                        indexVideoInfos.add(indexVideoInfo);
                        for (int i = 0; i < indexVideoInfos.size(); i++) {
                            setBeanData(indexVideoInfos, i, true, false);
                        }
                        videoPlayView.refreshVideoList(indexVideoInfos);
                        // isFirst is cleared only after the list is set, so later loads leave the
                        // list alone but still report SUCCESS.
                        isFirst = false;
                    }
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                } else {
                    // A remote single video is fetched by id. A non-100 code or a transport
                    // failure puts the page into FAILED.
                    addRequestCallToMap("getVideoDetail", IndexDataManager.getVideoDetail(videoID, UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                        if (100 == response.code) {
                            IndexVideoInfo indexVideoInfo = (IndexVideoInfo) response.object;
                            List<IndexVideoInfo> indexVideoList = indexVideoInfo.getIndexVideoList();
                            for (int i = 0; i < indexVideoList.size(); i++) {
                                setBeanData(indexVideoList, i, true, false);
                            }
                            // Only the first successful reply replaces the list. Later reloads
                            // only update the load state.
                            if (isFirst) {
                                videoPlayView.refreshVideoList(indexVideoInfo.getIndexVideoList());
                                isFirst = false;
                            }
                            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        } else {
                            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                        }
                    }, (call, throwable) -> {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }));
                }
            }
        }
    }

    /**
     * Appends a new IndexVideoInfo and then fills it through get(i). The list size must therefore
     * equal i on each call, which the callers ensure by looping from 0 over an empty list. The
     * fields are copied from the friend-style entry at the same index.
     */
    private void changeDataType(List<IndexVideoInfo> infos11, int i, List<FriendsDataInfo> videoList) {
        infos11.add(new IndexVideoInfo());
        infos11.get(i).setVideoID(videoList.get(i).getVideoID());
        infos11.get(i).setUserID(videoList.get(i).getUserID());
        infos11.get(i).setVideoCover(videoList.get(i).getVideoCover());
        infos11.get(i).setVideoCollectNum(videoList.get(i).getVideoCollectNum());
        infos11.get(i).setVideoTitle(videoList.get(i).getVideoTitle());
        infos11.get(i).setVideoPlayNum(videoList.get(i).getVideoPlayNum());
        infos11.get(i).setAddTime(videoList.get(i).getAddTime());
        infos11.get(i).setVideoTimeLength(videoList.get(i).getVideoTimeLength());
        infos11.get(i).setVideoUrl(videoList.get(i).getVideoUrl());
        // This second setUserID fills in the signed-in user's ID only when the entry carries
        // no user ID of its own.
        if (TextUtils.isEmpty(videoList.get(i).getUserID())) {
            infos11.get(i).setUserID(UserInfoUtils.getUserID(getPageContext()));
        }
        infos11.get(i).setHeadImg(videoList.get(i).getHeadImg());
        infos11.get(i).setNickName(videoList.get(i).getNickName());
        infos11.get(i).setVideoCollectNum(videoList.get(i).getVideoCollectNum());
        infos11.get(i).setIsCollect(videoList.get(i).getIsCollect());
        infos11.get(i).setIsFollow(videoList.get(i).getIsFollow());
        infos11.get(i).setIsTeacher(videoList.get(i).getIsTeacher());
        infos11.get(i).setGoodsID(videoList.get(i).getGoodsID());
        infos11.get(i).setGoodsName(videoList.get(i).getGoodsName());
        infos11.get(i).setShareContent(videoList.get(i).getShareContent());
        infos11.get(i).setShareTitle(videoList.get(i).getShareTitle());
        infos11.get(i).setShareUrl(videoList.get(i).getShareUrl());
    }

    /**
     * Wraps entry i's plain fields into the UserBean and UserVideo models that the play view
     * reads. The isDetail parameter hides the field of the same name, so the caller's value is
     * used, not the fragment's mode.
     */
    private void setBeanData(List<IndexVideoInfo> infos, int i, boolean isDetail, boolean isMyVideo) {
        BaseVideoSourceModel.UserBean user = new BaseVideoSourceModel.UserBean();
        user.setUserName(infos.get(i).getNickName());
        user.setUserId(infos.get(i).getUserID());
        // Read back by reportVideo to choose between deleting and reporting.
        user.setMyVideo(isMyVideo);
        // The user name comes from the nickname field and the user id from the entry's own user
        // id.
        infos.get(i).setUser(user);

        BaseVideoSourceModel.UserVideo userVideoNum = new BaseVideoSourceModel.UserVideo();
        userVideoNum.setCommentNum(infos.get(i).getCommentNum());
        userVideoNum.setHeadImg(infos.get(i).getHeadImg());
        userVideoNum.setIsCollect(infos.get(i).getIsCollect());
        userVideoNum.setVideoID(infos.get(i).getVideoID());
        userVideoNum.setVideoCollectNum(infos.get(i).getVideoCollectNum());
        userVideoNum.setAddTime(infos.get(i).getAddTime());
        userVideoNum.setDetail(isDetail);
        userVideoNum.setIsTeacher(infos.get(i).getIsTeacher());
        userVideoNum.setIsFollow(infos.get(i).getIsFollow());
        userVideoNum.setGoodsID(infos.get(i).getGoodsID());
        userVideoNum.setGoodsName(infos.get(i).getGoodsName());
        userVideoNum.setShareTitle(infos.get(i).getShareTitle());
        userVideoNum.setShareUrl(infos.get(i).getShareUrl());
        userVideoNum.setShareContent(infos.get(i).getShareContent());
        userVideoNum.setVideoTimeLength(infos.get(i).getVideoTimeLength());
        // Later taps read and update counts through this UserVideo object, so changes survive
        // scrolling away from the page.
        infos.get(i).setUserVideoNum(userVideoNum);
    }


    /**
     * Decides what a viewer sees from the feed's status fields. A user id that is empty or "0" is
     * handled as signed out, and anything else as signed in.
     */
    private void setLook(String isVip, String loginMinutes, String isUse, String timeDifference) {
        String userID = UserInfoUtils.getUserID(getPageContext());
        if (TextUtils.isEmpty(userID)) {
            userID = "0";
        }
        if ("0".equals(userID)) {//未登陆
            // loginMinutes is parsed through TurnsUtils.getInt with fallback 0. For example, "5"
            // gives a 5 * 60 * 1000 = 300000 countdown with one-second ticks, after which the
            // login prompt appears. Zero or below prompts at once.
            int minutes = TurnsUtils.getInt(loginMinutes, 0);
            if (minutes > 0) {
                if (timer == null) {
                    timer = new CountDownTimer(minutes * 60 * 1000, 1000) {

                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            // The timer can outlive the fragment's attachment, so the prompt is
                            // only shown while an activity is still there.
                            if (getActivity() != null) {
                                DialogUtils.showOptionDialogSure(getActivity(), getResources().getString(R.string.please_login), (dialog, action) -> {
                                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                                        Intent intent = new Intent(getPageContext(), LoginActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    };
                    timer.start();
                }
            } else {
                // With no allowance left, the login prompt shows on every successful feed load.
                DialogUtils.showOptionDialogSure(getPageContext(), getResources().getString(R.string.please_login), (dialog, action) -> {
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        startActivity(new Intent(getPageContext(), LoginActivity.class));
                    }
                });
            }
        } else {//登陆
            if ("0".equals(isVip)) {//非会员
                // Only a non-VIP user is checked, and only when timeDifference parses to 0 or
                // below. A positive value shows nothing.
                int differenceTime = TurnsUtils.getInt(timeDifference, 0);
                if (differenceTime <= 0) {//会员有效期已过
                    DialogUtils.showOptionDialogCnacelSure(getPageContext(), getResources().getString(R.string.please_pass_vip),
                            (vipDialog, action) -> {
                                // The dialog is kept so that onActivityResult can dismiss it once
                                // the VIP page returns RESULT_OK.
                                this.vipDialog = vipDialog;
                                if (HHSoftDialogActionEnum.POSITIVE == action) {
                                    startActivityForResult(new Intent(getPageContext(), VipOpenActivity.class), OPEN_VIP);
                                } else if (HHSoftDialogActionEnum.NEGATIVE == action) {
                                    Intent intent = new Intent(getPageContext(), LoginActivity.class);
                                    // The negative button signs the user out and opens login with
                                    // NEW_TASK and CLEAR_TASK, which removes the existing task
                                    // stack before this activity is finished.
                                    UserInfoUtils.outlog(getPageContext(), null, null);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                }
            } else if ("0".equals(isUse)) {//已被禁用
                DialogUtils.showOptionDialogSure(getPageContext(), getResources().getString(R.string.please_ask_manager), (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied permission is enough to show the settings dialog. An empty grantResults
        // array leaves hasAllPermissions true, so no dialog appears.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean hasAllPermissions = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = false;
                    break;
                }
            }
            if (!hasAllPermissions) {
                showPermissionDialog();
            }
        }
    }

    /**
     * The builder is set up on each call, but the AlertDialog is created only once and then
     * reused. It is shown only if it is not already showing, so repeated denials do not stack
     * dialogs.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getPageContext());
        dialog.setMessage(getString(R.string.app_name) + getResources().getString(R.string.alivc_little_dialog_permission_tips));
        dialog.setPositiveButton(
                getResources().getString(R.string.alivc_little_main_dialog_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // This opens the system's app-details page for this package, as a new task
                        // that stays out of history and recents.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });

        // The dialog cannot be cancelled, so the user must pick one of the two buttons. The
        // negative one just closes it.
        dialog.setCancelable(false);
        dialog.setNegativeButton(
                getResources().getString(R.string.alivc_little_main_dialog_not_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        if (openAppDetDialog == null) {
            openAppDetDialog = dialog.create();
        }
        if (openAppDetDialog != null && (!openAppDetDialog.isShowing())) {
            openAppDetDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the VIP page dismisses the dialog; other results and
        // request codes are ignored.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == OPEN_VIP) {
                vipDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detail pages always resume. Feed pages resume only when the home tab is selected, the
        // page is visible and the parent fragment is not hidden.
        if (isDetail) {
            videoPlayView.onResume();
        } else {
            if (isHome) {
                if (isVisibleToUser) {
                    if (!indexHidden) {
                        videoPlayView.onResume();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the user tab is active the player was already paused by the bottom bar, so it is
        // only paused here on the home tab.
        if (isHome) {
            videoPlayView.onPause();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopWatch in onStop, so network callbacks only fire while the fragment is
        // started.
        netWatchdog.startWatch();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMenuDialog != null) {
            mMenuDialog.dismiss();
        }
        netWatchdog.stopWatch();
    }

    @Override
    public void onDestroy() {
        // Both helpers are released and set to null. The null videoPlayView then makes the guarded
        // callbacks (the hidden listener, setUserVisibleHint, MyStsResultListener) skip their
        // work.
        if (commonUtils != null) {
            commonUtils.onDestroy();
            commonUtils = null;
        }
        if (videoPlayView != null) {
            videoPlayView.onDestroy();
            videoPlayView = null;
        }
        // EventBus is unregistered before super.onDestroy, so refreshFollowState receives no more
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * Builds the publish view and adds it full-size into mContentView. When its image or video
     * upload credentials expire, fresh ones are requested and pushed back, but only if the view
     * still exists when the reply arrives.
     */
    private void initUploadView() {

        mAlivcVideoPublishView = new AlivcVideoPublishView(getPageContext());
        mAlivcVideoPublishView.setOnAuthInfoExpiredListener(new OnAuthInfoExpiredListener() {
            @Override
            public void onImageAuthInfoExpired() {
                LittleHttpManager.getInstance().requestImageUploadAuth(new HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittleImageUploadAuthResponse>() {
                    @Override
                    public void onResponse(boolean success, String msg, LittleHttpResponse.LittleImageUploadAuthResponse response) {
                        if (success) {
                            if (mAlivcVideoPublishView != null) {
                                // The image id, the URL, the upload address and the auth all come
                                // from the same reply and are passed to the view together.
                                mAlivcVideoPublishView.refreshImageUploadAuthInfo(
                                        response.data.getImageId(),
                                        response.data.getImageURL(),
                                        response.data.getUploadAddress(),
                                        response.data.getUploadAuth());
                            }
                        }
                    }
                });
            }

            @Override
            public void onVideoAuthInfoExpired(String videoId) {
                LittleHttpManager.getInstance().refreshVideoUploadAuth(videoId, new HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittleVideoUploadAuthResponse>() {
                    @Override
                    public void onResponse(boolean success, String msg, LittleHttpResponse.LittleVideoUploadAuthResponse response) {
                        if (success) {
                            if (mAlivcVideoPublishView != null) {
                                // A video credential refresh is requested for the given videoId.
                                // Only the new address and auth are passed back to the view.
                                mAlivcVideoPublishView.refreshVideoAuth(response.data.getUploadAddress(), response.data.getUploadAuth());
                            }
                        }
                    }
                });
            }
        });
        // The listener holds the fragment weakly, like the other callbacks in this class.
        mAlivcVideoPublishView.setOnUploadCompleteListener(new MyUploadCompleteListener(this));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContentView.addView(mAlivcVideoPublishView, layoutParams);
    }

    /**
     * Ends a publish. In both the success and failure paths it clears the two upload-auth flags,
     * allows user switching again, and shows the result on the publish view.
     */
    private static class MyUploadCompleteListener implements OnUploadCompleteListener {
        WeakReference<IndexRecommendFragment> weakReference;

        MyUploadCompleteListener(IndexRecommendFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(String accessKeyId, String accessKeySecret, String securityToken) {
            if (weakReference == null) {
                return;
            }
            IndexRecommendFragment fragment = weakReference.get();
            // The three credentials received from the upload go to videoPublish together with the
            // signed-in user's token.
            LittleHttpManager.getInstance().videoPublish(AlivcLittleUserManager.getInstance().getUserInfo().getToken(),
                    accessKeyId, accessKeySecret, "", securityToken, "", 0f, 0L, 0, "",
                    new HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittlePublishResponse>() {
                        @Override
                        public void onResponse(boolean success, String msg, LittleHttpResponse.LittlePublishResponse response) {
                            if (weakReference == null) {
                                return;
                            }
                            IndexRecommendFragment fragment = weakReference.get();
                            fragment.isImageUploadAuthRequestSuccess = false;
                            fragment.isVideoUploadAuthRequestSuccess = false;
                            // User switching is allowed again before the outcome is shown, so it
                            // is unlocked on both success and server failure.
                            AlivcLittleUserManager.getInstance().setAllowChangeUser(true);
                            if (success) {
                                if (fragment == null) {
                                    return;
                                }
                                fragment.mAlivcVideoPublishView.showSuccess();
                            } else {
                                // The failure text is the publish-error string with the server's
                                // message appended.
                                fragment.mAlivcVideoPublishView.showFailed(fragment.getResources().getString(R.string.alivc_little_main_tip_publish_error) + msg);
                            }
                        }
                    });
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            if (weakReference == null) {
                return;
            }
            IndexRecommendFragment fragment = weakReference.get();
            fragment.isImageUploadAuthRequestSuccess = false;
            fragment.isVideoUploadAuthRequestSuccess = false;
            AlivcLittleUserManager.getInstance().setAllowChangeUser(true);
            if (weakReference == null) {
                return;
            }
            // The shown text is the publish-error string followed by the upload's errorMessage.
            fragment.mAlivcVideoPublishView.showFailed(fragment.getResources().getString(R.string.alivc_little_main_tip_publish_error) + errorMessage);
        }
    }


    /**
     * Both menu entries refuse to start while the publish view reports an upload in progress. Both
     * also need API level 18 (JELLY_BEAN_MR2) or higher.
     */
    private void initMenuDialog() {

        mMenuDialog = new MenuDialog(getPageContext());
        mMenuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
            @Override
            public void onEditroClick() {
                if (mAlivcVideoPublishView != null) {
                    boolean isBusy = mAlivcVideoPublishView.isPublishing();

                    if (isBusy) {
                        ToastUtils.show(getPageContext(), getResources().getString(R.string.alivc_little_publishing_not_edit));
                        return;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    jumpToEditor();
                } else {
                    ToastUtils.show(getPageContext(), getResources().getString(R.string.alivc_little_main_not_support_edit));
                }
            }

            @Override
            public void onRecorderClick() {
                if (mAlivcVideoPublishView != null) {
                    boolean isBusy = mAlivcVideoPublishView.isPublishing();

                    if (isBusy) {
                        ToastUtils.show(getPageContext(), getResources().getString(R.string.alivc_little_publishing_can_not_recorder));
                        return;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    jumpToRecorder();
                } else {
                    ToastUtils.show(getPageContext(), getResources().getString(R.string.alivc_little_main_not_support_recorder));
                }
            }
        });
    }


    private void jumpToEditor() {
        // If any storage permission is missing, it is requested and the editor is not opened; the
        // user has to choose the entry again after granting it.
        if (!PermissionUtils.checkPermissionsGroup(getPageContext(), permission)) {
            PermissionUtils.requestPermissions(getActivity(), permission, PERMISSION_REQUEST_CODE);
        } else {
            AlivcEditInputParam mAlivcEditInputParam = new AlivcEditInputParam.Builder()
                    .setRatio(3)
                    .setScaleMode(LittleVideoParamConfig.Editor.VIDEO_SCALE)
                    .setVideoQuality(LittleVideoParamConfig.Editor.VIDEO_QUALITY)
                    .setFrameRate(25)
                    .setGop(125)
                    .build();
            // The editor is started with the builder's ratio, scale mode, quality, frame rate and
            // GOP values.
            EditorMediaActivity.startImport(getPageContext(), mAlivcEditInputParam);
        }
    }


    private void jumpToRecorder() {
        // The recorder gets fixed resolution, ratio, duration-limit, quality, GOP and codec
        // values, and uses the Race rendering mode whose assets onCreate copied.
        AlivcRecordInputParam mAlivcEditInputParam = new AlivcRecordInputParam.Builder()
                .setResolutionMode(3)
                .setRatioMode(2)
                .setMaxDuration(15000)
                .setMinDuration(2000)
                .setVideoQuality(LittleVideoParamConfig.Recorder.VIDEO_QUALITY)
                .setGop(5)
                .setVideoCodec(LittleVideoParamConfig.Recorder.VIDEO_CODEC)
                .setVideoRenderingMode(RenderingMode.Race)
                .build();

        AlivcSvideoRecordActivity.startRecord(getPageContext(), mAlivcEditInputParam);
    }


    /**
     * Dispatches by view id. The position indexes the adapter's current data list, which the
     * handlers below update in place. Head, follow, like and report need a signed-in user;
     * comment, share, goods and back do not.
     */
    @Override
    public void IndexReportClickListener(View view, int position) {
        List<BaseVideoSourceModel> dataList = videoPlayView.getmVideoAdapter().getDataList();
        String userID = UserInfoUtils.getUserID(getPageContext());
        switch (view.getId()) {
            case R.id.iv_main_video_head: {
                // An empty or "0" user id counts as signed out, the same rule that loadPlayList
                // and setLook use.
                if ("0".equals(userID) || TextUtils.isEmpty(userID)) {
                    DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.please_login), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            startActivity(new Intent(getPageContext(), LoginActivity.class));
                        }
                    });
                    return;
                }
                Intent intent = new Intent(getPageContext(), FriendsInfoActivity.class);
                // The friend page gets the video owner's id and display name.
                intent.putExtra("friendsID", dataList.get(position).getUser().getUserId());
                intent.putExtra("nickName", dataList.get(position).getUser().getUserName());
                startActivity(intent);
                break;
            }
            case R.id.tv_main_video_follow:
                if ("0".equals(userID) || TextUtils.isEmpty(userID)) {
                    DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.please_login), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            startActivity(new Intent(getPageContext(), LoginActivity.class));
                        }
                    });
                    return;
                }
                // Following your own video's author is refused with a toast.
                if (userID.equals(dataList.get(position).getUser().getUserId())) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_can_not_follow_your_self);
                    return;
                }
                String isFollow = dataList.get(position).getUserVideoNum().getIsFollow();
                // Only a not-followed state ("0") sends a follow request. Tapping while already
                // followed does nothing here.
                if (isFollow.equals("0")) {
                    userRelation(view, dataList, position);
                }
                break;
            case R.id.iv_main_video_like:
                if ("0".equals(userID) || TextUtils.isEmpty(userID)) {
                    DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.please_login), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            startActivity(new Intent(getPageContext(), LoginActivity.class));
                        }
                    });
                    return;
                }
                setIsCollect(view, position, dataList);
                break;
            case R.id.iv_main_video_comment:
                // A new comment popup is created on every tap for the tapped video's id.
                String videoID = dataList.get(position).getUserVideoNum().getVideoID();
                showCommentPopupWindow = new ShowCommentPopupWindow(getActivity(), videoID, new IndexCommentNumListener() {
                    @Override
                    public void IndexCommentNumListener() {
                        // When the popup reports a new comment count, the count is written to the
                        // data model and to the tapped view, which must be a TextView.
                        int commentNum = showCommentPopupWindow.getCommentNum();
                        dataList.get(position).getUserVideoNum().setCommentNum(commentNum + "");
                        ((TextView) view).setText(commentNum + "");
                    }
                });
                showCommentPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_main_video_share:
                // The share popup is rebuilt from the tapped video's share data whenever it is not
                // already showing.
                if (sharePopupWindow == null || !sharePopupWindow.isShowing()) {
                    // The share data (description, title and link) is taken from the tapped page's
                    // UserVideo fields.
                    HHSoftShareInfo shareInfo = new HHSoftShareInfo();
                    shareInfo.setActivity(getActivity());
                    shareInfo.setLocalImagePath(CommonUtils.createImgPath());
                    shareInfo.setShareDesc(dataList.get(position).getUserVideoNum().getShareContent());
                    shareInfo.setShareTitle(dataList.get(position).getUserVideoNum().getShareTitle());
                    shareInfo.setLinkUrl(dataList.get(position).getUserVideoNum().getShareUrl());
                    sharePopupWindow = new ShowSharePopupWindow(getPageContext(), shareInfo, 0);
                }
                if (!sharePopupWindow.isShowing()) {
                    sharePopupWindow.showAtLocation(containerView(), Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.iv_main_more_report:
                if ("0".equals(userID) || TextUtils.isEmpty(userID)) {
                    DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.please_login), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            startActivity(new Intent(getPageContext(), LoginActivity.class));
                        }
                    });
                    return;
                }
                // Opens the delete-or-report popup for the tapped page.
                reportVideo(view, position, dataList);
                break;
            case R.id.ll_goods:
                // The goods detail sheet is opened with the goods id and the video owner's id and
                // name.
                getGoodDrtails(dataList.get(position).getUserVideoNum().getGoodsID(), dataList.get(position).getUser().getUserId(), dataList.get(position).getUser().getUserName());
                break;
            case R.id.iv_main_more_back:
                // The back control closes the whole host activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品详情
     */
    private void getGoodDrtails(String goodsId, String userId, String userName) {
        //弹窗加载
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // A progress dialog is shown before the request, and the success callback dismisses it. On
        // code 100 the goods are cached in goodsInfo and shown in a bottom sheet on the child
        // fragment manager; any other code toasts the server message.
        addRequestCallToMap("goodsDetail", GoodsDataManager.goodsDetail(goodsId, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                goodsInfo = (GoodsInfo) response.object;
                BaseFullBottomSheetFragment fragment = BaseFullBottomSheetFragment.newInstance(goodsInfo, userId, userName);
                fragment.show(getChildFragmentManager(), "dialog");
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            // Transport failures are handed to the shared default handler.
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    /**
     * 举报视频
     */
    private void reportVideo(View view, int position, List<BaseVideoSourceModel> dataList) {
        //判断是否是自己的视频
        boolean isMyVideo = dataList.get(position).getUser().isMyVideo();
        // The popup is built with the current video's isMyVideo and rebuilt whenever it is not
        // already showing, so a popup closed any other way is not reused.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new ShowIndexReportPopupWindow(isMyVideo, getPageContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed and set to null so that the next tap builds a fresh
                    // one for whichever video is current.
                    popupWindow.dismiss();
                    popupWindow = null;
                    // The user's own video goes to the delete confirmation. Any other video shows
                    // a progress dialog, which goToReport dismisses when the report types arrive.
                    if (isMyVideo) {
                        deleteVideo(dataList, position);
                    } else {
                        //打开举报弹窗
                        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                        goToReport(view, dataList, position);
                    }
                }
            });
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 删除视频
     */
    private void deleteVideo(List<BaseVideoSourceModel> dataList, int position) {
        // A confirmation comes first. On confirm the video at position is deleted for the
        // signed-in user, and the server message is toasted whatever the result.
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_delete_video),
                (dialog, action) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                        String videoID = dataList.get(position).getUserVideoNum().getVideoID();
                        addRequestCallToMap("deletVideo", VideoDataManager.deletVideo(UserInfoUtils.getUserID(getPageContext()), videoID, (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            if (100 == response.code) {
                                // Code 100 removes the currently playing entry, which is assumed
                                // to be the page whose menu was tapped.
                                videoPlayView.removeCurrentPlayVideo();
                            }
                        }, (call, e) -> {
                            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                        }));
                    }
                });
    }

    /**
     * 获取举报类型并显示举报弹窗
     */
    private void goToReport(View view, List<BaseVideoSourceModel> dataList, int position) {
        // Fetches the report types. Both 100 and 101 are accepted, and the popup is given the
        // video id, the list from the response and the tapped view.
        addRequestCallToMap("getReportList", IndexDataManager.getReportList((call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            String videoID = dataList.get(position).getUserVideoNum().getVideoID();
            if (100 == response.code || 101 == response.code) {
                if (reportPopupWindow == null) {
                    reportPopupWindow = new ShowVideoReportPopupWindow(getPageContext(), videoID, (List) response.object, view);
                }
                if (!reportPopupWindow.isShowing()) {
                    reportPopupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                    // After the popup is shown, the tapped control is disabled, and the field is
                    // cleared so that the next report builds a new popup.
                    view.setEnabled(false);
                    reportPopupWindow = null;
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    /**
     * 喜欢和取消喜欢
     */
    private void setIsCollect(View view, int position, List<BaseVideoSourceModel> dataList) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The action is chosen from the current state: "1" when not collected ("0"), otherwise
        // "2".
        String action = "0".equals(dataList.get(position).getUserVideoNum().getIsCollect()) ? "1" : "2"; //1-收藏；2-取消
        addRequestCallToMap("getReportList", IndexDataManager.setIsCollect(UserInfoUtils.getUserID(getPageContext()), dataList.get(position).getUserVideoNum().getVideoID(), action, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // The stored count is parsed with fallback 0 and adjusted by one. For example, a
                // count of "12" becomes 13 when collecting or 11 when uncollecting, and the tapped
                // TextView gets the same number and the matching icon.
                int videoCollectNum = TurnsUtils.getInt(dataList.get(position).getUserVideoNum().getVideoCollectNum(), 0);
                TextView textView = (TextView) view;
                if ("1".equals(action)) {
                    // The host activity's result records the last change: RESULT_CANCELED after
                    // collecting, RESULT_OK after uncollecting.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    dataList.get(position).getUserVideoNum().setIsCollect("1");
                    dataList.get(position).getUserVideoNum().setVideoCollectNum((videoCollectNum + 1) + "");
                    textView.setText((videoCollectNum + 1) + "");
                    textView.setCompoundDrawablesWithIntrinsicBounds(null
                            , getPageContext().getResources().getDrawable(R.drawable.main_vider_like), null, null);
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    dataList.get(position).getUserVideoNum().setIsCollect("0");
                    dataList.get(position).getUserVideoNum().setVideoCollectNum((videoCollectNum - 1) + "");
                    textView.setText((videoCollectNum - 1) + "");
                    textView.setCompoundDrawablesWithIntrinsicBounds(null
                            , getPageContext().getResources().getDrawable(R.drawable.main_vider_unlike), null, null);
                }
            }
        }, (call, e) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    /**
     * 关注
     */
    private void userRelation(View view, List<BaseVideoSourceModel> dataList, int position) {
        String userID = UserInfoUtils.getUserID(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Sends a follow request (action "1") from the signed-in user to the video owner.
        addRequestCallToMap("editMsgUserRelation", UserInfoManager.editMsgUserRelation("1", dataList.get(position).getUser().getUserId(), userID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                TextView textView = (TextView) view;
                dataList.get(position).getUserVideoNum().setIsFollow("1");
                // On success the entry is marked as followed and the follow button is hidden.
                textView.setVisibility(View.GONE);
                // The event reaches every registered subscriber, including refreshFollowState
                // here, so other pages by the same author update too.
                EventBus.getDefault().post(new RefreshFollowStateEvent("1", dataList.get(position).getUser().getUserId()));

            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            // A transport failure only closes the progress dialog, leaving the follow state
            // unchanged.
            HHSoftTipUtils.getInstance().dismissProgressDialog();
        }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The value is stored even before the view exists, because the hint can arrive before
        // onCreate; the null checks below cover that case.
        this.isVisibleToUser = isVisibleToUser;
        if (!isVisibleToUser) {
            if (videoPlayView != null) {
                videoPlayView.onPause();
            }
        } else {
            // Becoming visible resumes playback only on the home tab and only while the parent
            // fragment is not hidden.
            if (isHome) {
                //是否是首页
                if (videoPlayView != null) {
                    //首页是否隐藏
                    if (!indexHidden) {
                        videoPlayView.onResume();
                    }
                }
            }
        }
    }

    /**
     * add video play record
     */
    public void addRecord(String videoId) {
        // Ids that are null, "-1" or "0" are not recorded. Otherwise the play is sent with the
        // signed-in user's id, and both the result and any failure are ignored.
        if (videoId == null || "-1".equals(videoId) || "0".equals(videoId)) {
            return;
        }
        addRequestCallToMap("addVideoPlayRecord", IndexDataManager.addVideoPlayRecord(UserInfoUtils.getUserID(getPageContext()), videoId, (call, response) -> {

        }, (call, e) -> {

        }));
    }

    @Subscribe
    public void refreshFollowState(RefreshFollowStateEvent event) {
        // The follow state and the changed user's id from the event are passed to the play view,
        // whether the event was posted here or elsewhere.
        videoPlayView.refreshFollowState(event.getIsFollow(), event.getChangeUserID());
    }

}
