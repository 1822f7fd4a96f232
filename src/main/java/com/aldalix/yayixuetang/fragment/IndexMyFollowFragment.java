/*
 * Shows a full-screen video feed in one of two modes chosen by the is_detail argument. In home
 * mode it loads a paged list from the server. In detail mode it shows a list passed in by the
 * opener, or a single video. onCreate builds the views, asks for storage permission and wires the
 * listeners, and the base class's page load then calls loadPlayList. loadPlayList fetches or
 * unpacks the items, fills each one through setBeanData and hands the list to the play view.
 * Refresh and load-more return through MyRefreshDataListener, which resets or advances the shared
 * pageIndex and isLoadMoreData before reloading, and the failure branches undo the advance.
 * Playback follows the lifecycle, the visibility hint and the parent's hidden listener, which
 * together track isHome, isVisibleToUser and indexHidden, while taps on a video's buttons arrive
 * through IndexReportClickListener.
 */
package com.aldalix.yayixuetang.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.apsara.alivclittlevideo.activity.PublishActivity;
import com.aliyun.apsara.alivclittlevideo.constants.LittleVideoParamConfig;
import com.aliyun.apsara.alivclittlevideo.net.HttpEngine;
import com.aliyun.apsara.alivclittlevideo.net.LittleHttpManager;
import com.aliyun.apsara.alivclittlevideo.net.NetWatchdog;
import com.aliyun.apsara.alivclittlevideo.net.data.LittleHttpResponse;
import com.aliyun.apsara.alivclittlevideo.net.data.LittleImageUploadAuthInfo;
import com.aliyun.apsara.alivclittlevideo.net.data.LittleUserInfo;
import com.aliyun.apsara.alivclittlevideo.net.data.LittleVideoUploadAuthInfo;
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
import com.aldalix.yayixuetang.imp.OnGoodsDetailsChooseImp;
import com.aldalix.yayixuetang.model.FriendsDataInfo;
import com.aldalix.yayixuetang.model.GoodsInfo;
import com.aldalix.yayixuetang.model.IndexVideoInfo;
import com.aldalix.yayixuetang.utils.CommonUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.aldalix.yayixuetang.window.ShowCommentPopupWindow;
import com.aldalix.yayixuetang.window.ShowIndexReportPopupWindow;
import com.aldalix.yayixuetang.window.ShowSharePopupWindow;
import com.aldalix.yayixuetang.window.ShowVideoReportPopupWindow;
import com.aldalix.yayixuetang.window.ShowGoodsDetailsPopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 首页详情展示
 */
public class IndexMyFollowFragment extends HHSoftUIBaseLoadFragment implements IndexReportClickLintener,OnGoodsDetailsChooseImp {


    /**
     * 上传界面 - 用于发布裁剪完毕的视频
     */
    private AlivcVideoPublishView mAlivcVideoPublishView;
    /**
     * 图片上传地址
     */
    private LittleImageUploadAuthInfo mImageUploadAuthInfo;
    /**
     * 视频上传地址
     */
    private LittleVideoUploadAuthInfo mVideoUploadAuthInfo;
    /**
     * 上传界面的容器
     */
    private FrameLayout mContentView;
    /**
     * 合成后文件路径
     */
    private String mComposeOutputPath = "";

    /**
     * 合成后文件名
     */
    private String mComposeFileName = "";
    private String mConfigPath;
    /**
     * 用于视频上传 - 封面图
     */
    private String mThumbnailPath;
    /**
     * 用于视频上传 - 视频描述
     */
    private String mVideoDesc;


    private boolean isVideoUploadAuthRequestSuccess = false;
    private boolean isImageUploadAuthRequestSuccess = false;

    /**
     * Feed view that owns the list adapter and playback. onDestroy sets it to null, which is why
     * the visibility callbacks check it for null before use.
     */
    private AlivcVideoPlayView videoPlayView;
    /**
     * Asset copier returned by copyAssets and kept so onDestroy can release it and drop the
     * reference.
     */
    private Common commonUtils;
    private AlivcBottomView mBottomView;
    /**
     * Created on the first tap of the bottom bar's more item, reused for later taps, and dismissed
     * in onStop.
     */
    private MenuDialog mMenuDialog;

    /**
     * Report-or-delete popup for the tapped video. reportVideo rebuilds it whenever it is not
     * showing, and its click handler sets it back to null after a choice.
     */
    private ShowIndexReportPopupWindow popupWindow;
    /**
     * Popup listing report reasons. goToReport builds it from the fetched reason list and clears
     * the field right after showing it, so each report request builds a new one.
     */
    private ShowVideoReportPopupWindow reportPopupWindow;
    /**
     * Kept as a field so the comment-count callback can read the count from the popup it belongs
     * to.
     */
    private ShowCommentPopupWindow showCommentPopupWindow;


    /**
     * Storage permissions checked at startup and again before opening the editor. Both requests
     * use PERMISSION_REQUEST_CODE, and onRequestPermissionsResult handles the answer.
     */
    String[] permission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Page size sent with home-feed requests. onLoadMore also uses it to judge whether a further
     * page can exist.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Page number of the next request, starting at 1. onLoadMore increments it before a load-more,
     * and every failure branch of that load decrements it again, so a retry asks for the same
     * page.
     */
    private int pageIndex = 1;
    /**
     * Tells the response handlers whether to replace the list (refresh or first load) or append to
     * it (load more).
     */
    private boolean isLoadMoreData=false;
    private ShowSharePopupWindow sharePopupWindow;
    /**
     * False while the bottom bar's user item is selected. onPause, onResume and setUserVisibleHint
     * touch playback only while this is true.
     */
    private boolean isHome=true;
    private LinearLayout notLoginLinearLayout;
    private TextView notLoginTextView;
    private static final String INTENT_PARAM_KEY_ENTRANCE = "entrance";

    private CountDownTimer timer;
    /**
     * Watches connectivity only between onStart and onStop, and reports changes to
     * MyNetConnectedListener.
     */
    private NetWatchdog netWatchdog;

    private ShowGoodsDetailsPopupWindow goodsDetailsPopupWindow;
    private GoodsInfo goodsInfo;
    /**
     * Dialog captured from the VIP prompt's callback, so onActivityResult can dismiss it when the
     * VIP screen returns RESULT_OK.
     */
    private HHSoftDialog vipDialog;
    private static final int OPEN_VIP=10;
    /**
     * Set to false once the initial detail list is installed. Later loads in detail mode then
     * fetch from the server or keep the current list, instead of reseeding from the arguments.
     */
    private boolean isFirst=true;
    /**
     * Read from the is_detail argument in onCreate. It selects between the home-feed branch and
     * the detail branches of loadPlayList, and it also changes pull-to-refresh and resume
     * behavior.
     */
    private boolean isDetail;
    /**
     * Request code for the profile screen opened from a video's avatar. onActivityResult uses it
     * to drop that user's videos when the returned isFollow is "0".
     */
    private static final int REQUEST_CODE_REMOVE_NO_FOLLOW_LIST = 0x0;
    /**
     * Last value passed to setUserVisibleHint. The parent's hidden listener and onResume resume
     * playback only when it is true.
     */
    private boolean isVisibleToUser=false;
    /**
     * Last hidden state reported by the parent IndexFragment. It is only updated in home mode,
     * since the listener is registered only there.
     */
    private boolean indexHidden=false;
    /**
     * True until the home feed first succeeds with at least one item. While it is true, errors
     * switch the whole page to a load state. After that they only show a toast, so the list
     * already on screen stays.
     */
    private boolean isFirstLoad=true;

    @Override
    protected void onCreate() {
        // isDetail has to be set before initView, which passes !isDetail to the play view as the
        // pull-to-refresh switch. getArguments() is dereferenced without a check, so the fragment
        // must be created with arguments.
        isDetail = getArguments().getBoolean("is_detail");
        topViewManager().topView().setVisibility(View.GONE);
        // initView fills notLoginLinearLayout, which the login check further down needs, so the
        // view is built first.
        View view = initView();
        containerView().addView(view);
        checkPermission();
        // Only the compose output path is prepared here. Its file name starts with the current
        // time in milliseconds, e.g. <millis>_output_compose_video.mp4, so each page instance gets
        // a different name.
        initPath();
        copyAssets();
        RecordCommon.copyRace(getPageContext());

        // The watchdog is created here but only starts watching in onStart.
        initNetWatchDog();
        AliyunSvideoActionConfig.getInstance().registerPublishActivity(PublishActivity.class.getName());
        // In home mode the parent is cast to IndexFragment and its hidden state is followed.
        // Hiding always pauses playback, but showing resumes it only if this page is also the one
        // visible to the user.
        if(!isDetail){
            ((IndexFragment)getParentFragment()).getHiddenListener(new IndexFragment.HiddenListener() {
                @Override
                public void hiddenListener(boolean hidden) {
                    indexHidden=hidden;
                    if(hidden){
                        if(videoPlayView!=null){
                            videoPlayView.onPause();
                        }
                    }else{
                        if(videoPlayView!=null){
                            if(isVisibleToUser) {
                                videoPlayView.onResume();
                            }
                        }
                    }
                }
            });
        }
        // A logged-in user sees the loading state right away. Otherwise the login prompt layout is
        // shown and no loading state is set here.
        if (UserInfoUtils.isLogin(getPageContext())) {
            notLoginLinearLayout.setVisibility(View.GONE);
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }else{
            notLoginLinearLayout.setVisibility(View.VISIBLE);
        }

        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> {
            // 显示加载动画
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        });

    }

    @Override
    protected void onPageLoad() {
        // Every page load goes through loadPlayList, which also serves refresh and load-more
        // depending on pageIndex and isLoadMoreData.
        loadPlayList();
    }

    private void initPath() {
        mComposeFileName = System.currentTimeMillis() + "_output_compose_video.mp4";
        // The path is built by plain concatenation of the app's SD-card directory, the compose
        // subdirectory and the file name, so the constants must supply the separators.
        mComposeOutputPath = Constants.SDCardConstants.getDir(getPageContext())
                + LittleVideoParamConfig.DIR_COMPOSE + mComposeFileName;
    }

    private void copyAssets() {
        // Starts copying the encrypt assets into the aliyun target and registers a callback for
        // the result. On success a test_save directory under external storage is created if
        // missing, and a failure is only logged.
        commonUtils = Common.getInstance(getPageContext()).copyAssetsToSD("encrypt", "aliyun");
        commonUtils.setFileOperateCallback(new Common.FileOperateCallback() {
            @Override
            public void onSuccess() {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save/";
                File file = new File(path);
                if (!file.exists()) {
                    // mkdir creates only the last path segment, and its boolean result is not
                    // checked.
                    file.mkdir();
                }

            }

            @Override
            public void onFailed(String error) {
                Log.e("Test", "unZip fail..");
            }
        });
    }

    /**
     * 初始化网络监听
     */
    public void initNetWatchDog() {
        // The listener holds this fragment through a weak reference, so the watchdog does not keep
        // the fragment alive.
        netWatchdog = new NetWatchdog(getPageContext());
        netWatchdog.setNetConnectedListener(new MyNetConnectedListener(this));
    }

    /**
     * 初始化views
     */
    protected View initView() {
        // Inflates the list layout and wires each child. It runs once from onCreate, before the
        // login check that uses notLoginLinearLayout.
        View view = View.inflate(getPageContext(), R.layout.activity_video_list, null);
        notLoginTextView =  view.findViewById(R.id.tv_video_list_not_login);
        notLoginLinearLayout = view.findViewById(R.id.ll_index_not_login);
        // The not-logged-in prompt opens the login screen. The feed itself is not reloaded from
        // here.
        notLoginTextView.setOnClickListener(v -> {
            Intent videoListIntent = new Intent(getPageContext(), LoginActivity.class);
            startActivity(videoListIntent);
        });
        mBottomView = view.findViewById(R.id.bottom_view);
        // The bottom bar switches between the feed and the user item. Home resumes and shows the
        // feed and clears the bar background, while the user item pauses and hides it. isHome
        // records the choice for the lifecycle and visibility callbacks.
        mBottomView.setOnBottomItemClickListener(new AlivcBottomView.OnBottomItemClickListener() {
            @Override
            public void onHomeItemClick() {
                videoPlayView.onResume();
                videoPlayView.setVisibility(View.VISIBLE);
                isHome=true;
                mBottomView.setBackgroundColor(0);
            }

            @Override
            public void onUserItemClick() {
                videoPlayView.onPause();
                isHome=false;
                videoPlayView.setVisibility(View.GONE);
            }

            @Override
            public void onMoreItemClick() {
                // The menu dialog and its listeners are built on the first tap and reused after
                // that.
                if (null == mMenuDialog) {
                    initMenuDialog();
                }
                mMenuDialog.show();
            }
        });
        videoPlayView = view.findViewById(R.id.video_play);
        // Pull-to-refresh is enabled only in home mode. Detail lists rely on load-more alone.
        videoPlayView.isNeedPullToRefresh(!isDetail);
        // The refresh and load-more callbacks set pageIndex and isLoadMoreData before calling
        // loadPlayList, and the response handlers depend on those values.
        videoPlayView.setOnRefreshDataListener(new MyRefreshDataListener(this));
        videoPlayView.setIndexReportClickLintener(this);
        // Each played video id is passed to addRecord, which skips null and the placeholder ids
        // "-1" and "0".
        videoPlayView.addVideoRecord(videoId -> addRecord(videoId));

        // A delete request from the view goes ahead only when the video's user id equals the
        // logged-in user's id. Otherwise it returns silently. userInfo is dereferenced without a
        // null check.
        videoPlayView.setOnVideoDeleteListener(bean -> {
            LittleUserInfo userInfo = AlivcLittleUserManager.getInstance().getUserInfo(getPageContext());
            if (!userInfo.getUserId().equals(bean.getUser().getUserId())) {
                return;
            }
            showDeleteConfirmDialog(bean.getVideoId());
        });

        mContentView = view.findViewById(R.id.fl_content);
        return view;
    }

    /**
     * 展示删除提示框
     * @param videoId 视频是id
     */
    private void showDeleteConfirmDialog(final String videoId) {
        // Confirm sends the delete request for the captured videoId. Cancel has no action of its
        // own.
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
                }).create().show();
    }

    /**
     * 请求删除视频
     * @param videoId 视频id
     */
    private void requestDeleteVideo(final String videoId) {
        // Uses the logged-in user's token and id for the request. On success the item removed is
        // whichever video is playing at that moment, since removeCurrentPlayVideo does not take
        // the videoId. On failure the server message is shown as a toast.
        LittleUserInfo userInfo = AlivcLittleUserManager.getInstance().getUserInfo(getPageContext());
        LittleHttpManager.getInstance().requestDeleteVideo(userInfo.getToken(), userInfo.getUserId(), videoId, new HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittleMyVideoListResponse>() {
            @Override
            public void onResponse(boolean success, String msg, LittleHttpResponse.LittleMyVideoListResponse data) {
                if (success) {
                    videoPlayView.removeCurrentPlayVideo();
                } else {
                    ToastUtils.show(getPageContext(),msg);
                }
            }
        });
    }

    private void checkPermission() {
        // Requests both storage permissions when the group check fails. The answer arrives in
        // onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        if (!PermissionUtils.checkPermissionsGroup(getPageContext(), permission)) {
            PermissionUtils.requestPermissions(getActivity(), permission, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 加载播放列表
     */
    private void loadPlayList() {

        // Home mode fetches the user's list page by page, using pageIndex and PAGE_SIZE. An empty
        // user id is sent as "0".
        if(!isDetail){
            String userID = UserInfoUtils.getUserID(getPageContext());
            if (TextUtils.isEmpty(userID)) {
                userID = "0";
            }
            if("0".equals(userID)){
            }
            addRequestCallToMap("commentInfo", UserInfoManager.getMyVideo(userID, pageIndex, PAGE_SIZE, (call, response) -> {
                // Code 100 carries the video list and 101 is handled as no data. Any other code,
                // like a transport failure, is handled as an error.
                if (100 == response.code) {
                    List<IndexVideoInfo> videoList = (List<IndexVideoInfo>) response.object;
                    for (int i = 0; i < videoList.size(); i++) {
                        // Each item gets its UserBean and UserVideo before the view sees it. Home
                        // items are marked neither detail nor own video.
                        setBeanData(videoList, i,false,false);
                    }
                    // A refresh or first load replaces the list, and a load-more appends to it.
                    if(!isLoadMoreData) {
                        videoPlayView.refreshVideoList(videoList);
                    }else{
                        videoPlayView.addMoreData(videoList);
                    }
                    // Only an empty first page shows the no-data state. An empty later page still
                    // counts as success, e.g. pageIndex 2 returning 0 items leaves the list
                    // unchanged and isFirstLoad false.
                    if(1==pageIndex && videoList.size()==0) {
                        loadViewManager().changeLoadStateWithHint(HHSoftLoadStatus.NODATA,getString(R.string.no_more_video));
                    }else {
                        isFirstLoad=false;
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    }
                } else if(response.code == 101) {
                    // Undoes the increment made in onLoadMore so the next load-more asks for the
                    // same page, e.g. page 3 fails and pageIndex goes back to 2.
                    if(isLoadMoreData){ pageIndex--; }
                    // Before any successful load the whole page shows the state. Once a list is on
                    // screen, only a toast appears, so the list stays visible.
                    if(isFirstLoad) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    }else{
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_no_data);
                    }
                }else{
                    if(isLoadMoreData){ pageIndex--; }
                    if(isFirstLoad) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }else{
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                    }

                }
            }, (call, t) -> {
                // Transport failures are handled like error codes: a load-more is rolled back,
                // then isFirstLoad chooses between the FAILED page state and a toast.
                if(isLoadMoreData){ pageIndex--; }
                if(isFirstLoad) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                }else{
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                }
            }));


        }else {
            // Detail mode. is_detail_list means the opener passed a list and detailType names its
            // source ("0" own videos, "1" search). Otherwise a single video is shown by video_id.
            boolean isDetailList = getArguments().getBoolean("is_detail_list");
            if (isDetailList) {
                String detailType = getArguments().getString("detailType");
                if ("0".equals(detailType)) {//我的视频
                    // The first load installs the passed list at the passed position without any
                    // request. pageIndex continues from the opener's page (default 0), so the next
                    // load-more asks for the page after it.
                    if (isFirst) {
                        isFirst = false;
                        pageIndex = getArguments().getInt("pageIndex", 0);
                        // video_list must be present and hold IndexVideoInfo items, since
                        // object.size() is called on it without a check.
                        List<IndexVideoInfo> object = (List<IndexVideoInfo>) getArguments().getSerializable("video_list");
                        for (int i = 0; i < object.size(); i++) {
                            // Own-video items are marked both detail and own. isMyVideo later
                            // makes the report popup offer delete rather than report.
                            setBeanData(object, i, true,true);
                        }
                        int position = getArguments().getInt("position", 0);
                        // refreshVideoList2 takes a start position, so playback begins at the item
                        // the user tapped in the opener.
                        videoPlayView.refreshVideoList2(object, position);
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else {
                        // Later pages of the user's own videos come back as FriendsDataInfo. They
                        // are converted with changeDataType first, then filled by setBeanData.
                        addRequestCallToMap("userInfo", UserInfoManager.getMyVideoList(UserInfoUtils.getUserInfo(getPageContext()).getUserID(), pageIndex, (call, response) -> {
                            if (response.code == 100) {
                                FriendsDataInfo object = (FriendsDataInfo) response.object;
                                List<FriendsDataInfo> mipList1 = object.getVideoList();
                                List<IndexVideoInfo> list = new ArrayList<>();
                                for (int i = 0; i < mipList1.size(); i++) {
                                    changeDataType(list, i, mipList1);
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    setBeanData(list, i, true,true);
                                }
                                if(!isLoadMoreData) {
                                    videoPlayView.refreshVideoList(list);
                                }else{
                                    videoPlayView.addMoreData(list);
                                }
                                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                            } else if(response.code == 101) {
                                if(isLoadMoreData){ pageIndex--; }
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_no_data);
                            }else{
                                if(isLoadMoreData){ pageIndex--; }
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                            }
                        }, (call, t) -> {
                            if(isLoadMoreData){ pageIndex--; }
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        }));
                    }
                } else if ("1".equals(detailType)) {//搜索
                    // Search results are seeded the same way on the first load, but items are not
                    // marked as own videos.
                    if (isFirst) {
                        isFirst = false;
                        pageIndex = getArguments().getInt("pageIndex", 0);
                        List<IndexVideoInfo> object = (List<IndexVideoInfo>) getArguments().getSerializable("video_list");
                        for (int i = 0; i < object.size(); i++) {
                            setBeanData(object, i, true,false);                        }
                        int position = getArguments().getInt("position", 0);
                        videoPlayView.refreshVideoList2(object, position);
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else {
                        // Later search pages query by class_id with an empty keyword string. Any
                        // code other than 100 is shown as a network error and rolls back a
                        // load-more.
                        String classId = getArguments().getString("class_id");
                        UserInfoManager.search(UserInfoUtils.getUserID(getPageContext()), "", classId, pageIndex, PAGE_SIZE, (call, response) -> {
                            if (response.code == 100) {
                                List<FriendsDataInfo> mipList1 = (List<FriendsDataInfo>) response.object;
                                List<IndexVideoInfo> list = new ArrayList<>();
                                for (int i = 0; i < mipList1.size(); i++) {
                                    changeDataType(list, i, mipList1);

                                }
                                for (int i = 0; i < list.size(); i++) {
                                    setBeanData(list, i, true,false);

                                }
                                if(!isLoadMoreData) {
                                    videoPlayView.refreshVideoList(list);
                                }else{
                                    videoPlayView.addMoreData(list);
                                }
                                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                            } else {
                                if(isLoadMoreData){ pageIndex--; }
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                            }
                        }, (call, t) -> {
                            if(isLoadMoreData){ pageIndex--; }
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        });
                    }
                }
            } else {
                String videoID = getArguments().getString("video_id");
                // "-1" marks a local video handed in by path rather than a server id. One item is
                // built from the cover_path, video_path and video_time_length arguments, with
                // blank text fields and user id "-1". No video id is set, so addRecord skips it.
                if("-1".equals(videoID)){
                    if(isFirst) {
                      String coverPath=getArguments().getString("cover_path");
                        List<IndexVideoInfo> mlist = new ArrayList<>();
                        IndexVideoInfo bean = new IndexVideoInfo();
                        bean.setUserID("-1");
                        bean.setVideoCover(coverPath);
                        bean.setVideoCollectNum("0");
                        bean.setVideoTitle("");
                        bean.setVideoPlayNum("");
                        bean.setVideoUrl(getArguments().getString("video_path"));
                        bean.setVideoTimeLength(getArguments().getString("video_time_length"));
                        bean.setHeadImg("");
                        bean.setNickName("");
                        bean.setCommentNum("");
                        bean.setIsCollect("");
                        bean.setAddTime("");
                        mlist.add(bean);
                        for (int i = 0; i < mlist.size(); i++) {
                            setBeanData(mlist, i, true,false);
                        }
                        // The local item is installed only on the first load. Later loads just
                        // mark the page successful and leave the list as it is.
                        videoPlayView.refreshVideoList(mlist);
                        isFirst=false;
                    }
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                }else{
                    // For a server video id, the detail response carries its list through
                    // getIndexVideoList. Only the first successful response replaces the feed, and
                    // a later one only updates the load state.
                    addRequestCallToMap("getVideoDetail",IndexDataManager.getVideoDetail(videoID, UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                        if (100 == response.code) {
                            IndexVideoInfo object = (IndexVideoInfo) response.object;
                            List<IndexVideoInfo> videoList = object.getIndexVideoList();
                            for (int i = 0; i < videoList.size(); i++) {
                                setBeanData(videoList, i, true,false);
                            }
                            if (isFirst) {
                                videoPlayView.refreshVideoList(object.getIndexVideoList());
                                isFirst=false;
                            }
                            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        } else {
                            // Unlike the home feed, any failure here sets the FAILED page state,
                            // whether or not a list is already showing.
                            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                        }
                    }, (call, t) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
                }

            }
        }
    }

    /**
     * Appends one new IndexVideoInfo and copies item i of the server list into it. This only lines
     * up when i equals mlist's current size, as the callers' loops from 0 ensure. The user id
     * stored is the logged-in user's, not the item's. Comment count and teacher flag are not
     * copied.
     */
    private void changeDataType(List<IndexVideoInfo> mlist, int i, List<FriendsDataInfo> mipList1) {
        mlist.add(new IndexVideoInfo());
        mlist.get(i).setVideoID(mipList1.get(i).getVideoID());
        mlist.get(i).setVideoCover(mipList1.get(i).getVideoCover());
        mlist.get(i).setVideoCollectNum(mipList1.get(i).getVideoCollectNum());
        mlist.get(i).setVideoTitle(mipList1.get(i).getVideoTitle());
        mlist.get(i).setVideoPlayNum(mipList1.get(i).getVideoPlayNum());
        mlist.get(i).setAddTime(mipList1.get(i).getAddTime());
        mlist.get(i).setVideoTimeLength(mipList1.get(i).getVideoTimeLength());
        mlist.get(i).setVideoUrl(mipList1.get(i).getVideoUrl());
        mlist.get(i).setUserID(UserInfoUtils.getUserID(getPageContext()));
        mlist.get(i).setHeadImg(mipList1.get(i).getHeadImg());
        mlist.get(i).setNickName(mipList1.get(i).getNickName());
        mlist.get(i).setVideoCollectNum(mipList1.get(i).getVideoCollectNum());
        mlist.get(i).setIsCollect(mipList1.get(i).getIsCollect());
        mlist.get(i).setIsFollow(mipList1.get(i).getIsFollow());
        mlist.get(i).setGoodsID(mipList1.get(i).getGoodsID());
        mlist.get(i).setGoodsName(mipList1.get(i).getGoodsName());
        mlist.get(i).setShareContent(mipList1.get(i).getShareContent());
        mlist.get(i).setShareTitle(mipList1.get(i).getShareTitle());
        mlist.get(i).setShareUrl(mipList1.get(i).getShareUrl());
    }

    /**
     * Derives the view-side models from the item at index i. UserBean gets name, user id and the
     * own-video flag, and UserVideo gets counts, flags, goods, share fields and the detail flag.
     * The click handlers read these models rather than the raw IndexVideoInfo fields.
     */
    private void setBeanData(List<IndexVideoInfo> lists, int i,boolean isDetail,boolean isMyVideo) {

        BaseVideoSourceModel.UserBean user = new BaseVideoSourceModel.UserBean();
        user.setUserName(lists.get(i).getNickName());
        user.setUserId(lists.get(i).getUserID());
        user.setMyVideo(isMyVideo);
        lists.get(i).setUser(user);
        BaseVideoSourceModel.UserVideo userVideo = new BaseVideoSourceModel.UserVideo();
        userVideo.setCommentNum(lists.get(i).getCommentNum());
        userVideo.setHeadImg(lists.get(i).getHeadImg());
        userVideo.setIsCollect(lists.get(i).getIsCollect());
        userVideo.setVideoID(lists.get(i).getVideoID());
        userVideo.setVideoCollectNum(lists.get(i).getVideoCollectNum());
        userVideo.setAddTime(lists.get(i).getAddTime());
        userVideo.setDetail(isDetail);
        userVideo.setIsTeacher(lists.get(i).getIsTeacher());
        userVideo.setIsFollow(lists.get(i).getIsFollow());
        userVideo.setGoodsID(lists.get(i).getGoodsID());
        userVideo.setGoodsName(lists.get(i).getGoodsName());
        userVideo.setShareTitle(lists.get(i).getShareTitle());
        userVideo.setShareContent(lists.get(i).getShareContent());
        userVideo.setVideoTimeLength(lists.get(i).getVideoTimeLength());
        userVideo.setShareUrl(lists.get(i).getShareUrl());
        lists.get(i).setUserVideoNum(userVideo);
    }
    private void setLook(String isVip,String isTry,String isOpen,String vipDate){
        String userID = UserInfoUtils.getUserID(getPageContext());
        if (TextUtils.isEmpty(userID)) {
            userID = "0";
        }
        if("0".equals(userID)) {
            int time = TurnsUtils.getInt(isTry, 0);
            if(time>0) {
                if (timer == null) {
                    timer = new CountDownTimer(1000 * 60 * time, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null){
                                DialogUtils.showOptionDialogSure(getActivity(),getResources().getString(R.string.please_login), (dialog, action) -> {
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
            }else{
                DialogUtils.showOptionDialogSure(getPageContext(),getResources().getString(R.string.please_login), (dialog, action) -> {
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        startActivity(new Intent(getPageContext(), LoginActivity.class));
                    }
                });
            }
        }else if("0".equals(isVip)) {
            int date = TurnsUtils.getInt(vipDate, 0);
            if (date<=0){
                DialogUtils.showOptionDialogCnacelSure(getPageContext(),getResources().getString(R.string.please_pass_vip), (dialog, action) -> {
                    vipDialog=dialog;
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        startActivityForResult(new Intent(getPageContext(), VipOpenActivity.class),OPEN_VIP);
                    } else if (HHSoftDialogActionEnum.NEGATIVE == action) {
                        UserInfoUtils.outlog(getPageContext(), null, null);
                        Intent intent = new Intent(getPageContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
            }
        }else if("0".equals(isOpen)) {
            DialogUtils.showOptionDialogSure(getPageContext(), getResources().getString(R.string.please_ask_manager), (dialog, action) -> {
                dialog.dismiss();
                if (HHSoftDialogActionEnum.POSITIVE == action) {
                    getActivity().finish();
                }
            });
        }

    }

    /**
     * Every entry in grantResults must be PERMISSION_GRANTED; one refusal is enough to show the
     * settings dialog. An empty grantResults leaves granted true, so no dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                boolean granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (!granted) {
                    showPermissionDialog();
                }
                break;
        }
    }

    /**
     * Built once and reused, so repeated refusals do not stack several dialogs.
     */
    AlertDialog openAppDetDialog;
    /**
     * 展示没有存储权限的提示
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getPageContext());
        // The message is the app name followed by the permission tip text.
        builder.setMessage(getString(R.string.app_name) + getResources().getString(R.string.alivc_little_dialog_permission_tips));
        builder.setPositiveButton(getResources().getString(R.string.alivc_little_main_dialog_setting), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Opens this app's system details page, identified by the package: URI, in a new
                // task that is kept out of history and recents.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // Not cancelable, so the user must press one of the two buttons. The negative button has
        // no action of its own.
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.alivc_little_main_dialog_not_setting), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        if (null == openAppDetDialog) {
            openAppDetDialog = builder.create();
        }

        // Shown only if it is not already on screen.
        if (null != openAppDetDialog && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and data is read without a null check.
        if(Activity.RESULT_OK==resultCode){
            switch (requestCode){
                case REQUEST_CODE_REMOVE_NO_FOLLOW_LIST:
                    String isFollow = data.getStringExtra("isFollow");
                    String userId = data.getStringExtra("userID");
                    // An isFollow extra of "0" from the profile screen removes that userID's
                    // videos through removeNoFollowList. Any other value leaves the feed as it is.
                    if("0".equals(isFollow)){
                        videoPlayView.removeNoFollowList(userId);
                    }
                    break;
                case OPEN_VIP:
                    // vipDialog is expected to have been set by the VIP prompt's callback before
                    // the VIP screen was opened.
                    vipDialog.dismiss();
            }
        }

    }

    /**
     * 生命周期 --- 开始播放
     */
    @Override
    public void onResume() {
        super.onResume();
        // Detail mode always resumes. Home mode resumes only when the home item is selected, this
        // page is the visible one and the parent is not hidden. These are the same conditions
        // setUserVisibleHint and the hidden listener apply.
        if (isDetail) {
            videoPlayView.onResume();
        } else {
            if (isHome) {
                if (isVisibleToUser) {
                    if(!indexHidden) {
                        videoPlayView.onResume();
                    }
                }
            }
        }
    }

    /**
     * 生命周期 --- 暂停播放
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pauses only while the home item is selected. Selecting the user item has already paused
        // playback in onUserItemClick.
        if(isHome) {
            videoPlayView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopWatch in onStop, so connectivity changes are reported only while the
        // page is started.
        netWatchdog.startWatch();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A visible menu dialog is closed when the page stops.
        if (null != mMenuDialog) {
            mMenuDialog.dismiss();
        }
        netWatchdog.stopWatch();

    }

    @Override
    public void onDestroy() {
        // Releases the copier and the play view before the base class's onDestroy. Both fields are
        // null afterwards, which the null checks in the visibility callbacks rely on.
        if (commonUtils != null) {
            commonUtils.onDestroy();
            commonUtils = null;
        }
        if (videoPlayView != null) {
            videoPlayView.onDestroy();
            videoPlayView = null;
        }
        super.onDestroy();

    }


    /**
     * 初始化上传界面 - 用于发布裁剪好的视频
     */
    private void initUploadView() {
        mAlivcVideoPublishView = new AlivcVideoPublishView(getPageContext());
        mAlivcVideoPublishView.setOnAuthInfoExpiredListener(new OnAuthInfoExpiredListener() {
            @Override
            public void onImageAuthInfoExpired() {
                // 封面授权过期,重新请求
                LittleHttpManager.getInstance().requestImageUploadAuth(new HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittleImageUploadAuthResponse>() {
                    @Override
                    public void onResponse(boolean success, String msg, LittleHttpResponse.LittleImageUploadAuthResponse data) {
                        if (success && mAlivcVideoPublishView != null) {
                            mAlivcVideoPublishView.refreshImageUploadAuthInfo(data.data.getImageId(), data.data.getImageURL(), data.data.getUploadAddress(), data.data.getUploadAuth());
                        }
                    }
                });
            }

            @Override
            public void onVideoAuthInfoExpired(String videoId) {
                // 视频授权过期,重新请求
                LittleHttpManager.getInstance().refreshVideoUploadAuth(videoId, new HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittleVideoUploadAuthResponse>() {
                    @Override
                    public void onResponse(boolean success, String msg, LittleHttpResponse.LittleVideoUploadAuthResponse data) {
                        if (success && mAlivcVideoPublishView != null) {
                            mAlivcVideoPublishView.refreshVideoAuth(data.data.getUploadAddress(), data.data.getUploadAuth());
                        }
                    }
                });
            }
        });
        mAlivcVideoPublishView.setOnUploadCompleteListener(new MyUploadCompleteListener(this));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.addView(mAlivcVideoPublishView, layoutParams);
    }



    private static class MyUploadCompleteListener implements OnUploadCompleteListener {

        WeakReference<IndexMyFollowFragment> weakReference;

        MyUploadCompleteListener(IndexMyFollowFragment editVideoActivity) {
            this.weakReference = new WeakReference<>(editVideoActivity);
        }

        @Override
        public void onSuccess(final String videoId, String imagePath, String videoPath) {
            if (weakReference == null) {
                return;
            }
            IndexMyFollowFragment fragment = weakReference.get();
            // 视频发布
            LittleHttpManager.getInstance().videoPublish(AlivcLittleUserManager.getInstance().getUserInfo().getToken(), videoId, imagePath, "",
                    videoPath, "", 0.0F, 0L, 0, "", new HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittlePublishResponse>() {
                        @Override
                        public void onResponse(boolean success, String msg, LittleHttpResponse.LittlePublishResponse data) {
                            if (weakReference == null) {
                                return;
                            }
                            IndexMyFollowFragment fragment = weakReference.get();
                            AlivcLittleUserManager.getInstance().setAllowChangeUser(true);
                            if (fragment == null) {
                                return;
                            }
                            fragment.isImageUploadAuthRequestSuccess = false;
                            fragment.isVideoUploadAuthRequestSuccess = false;

                            if (success) {
                                fragment.mAlivcVideoPublishView.showSuccess();

                            } else {
                                fragment.mAlivcVideoPublishView.showFailed(fragment.getResources().getString(R.string.alivc_little_main_tip_publish_error) + msg);
                            }
                        }
                    });

        }

        @Override
        public void onFailure(String videoId, String error) {

            if (weakReference == null) {
                return;
            }
            IndexMyFollowFragment fragment = weakReference.get();
            AlivcLittleUserManager.getInstance().setAllowChangeUser(true);
            if (fragment == null) {
                return;
            }
            fragment.isImageUploadAuthRequestSuccess = false;
            fragment.isVideoUploadAuthRequestSuccess = false;
            fragment.mAlivcVideoPublishView.showFailed(fragment.getResources().getString(R.string.alivc_little_main_tip_publish_error) + error);

        }

    }

    /**
     * 弹出底部的menu
     */
    private void initMenuDialog() {
        mMenuDialog = new MenuDialog(getPageContext());
        // Both entries refuse to start while a publish is running, and require API 18
        // (JELLY_BEAN_MR2) or higher. Otherwise they open the editor or the recorder.
        mMenuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
            @Override
            public void onEditroClick() {
                if(mAlivcVideoPublishView!= null && mAlivcVideoPublishView.isPublishing()){
                    ToastUtils.show(getPageContext(),getResources().getString(R.string.alivc_little_publishing_not_edit));
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    jumpToEditor();
                } else {
                    ToastUtils.show(getPageContext(), getResources().getString(R.string.alivc_little_main_not_support_edit));
                }
            }

            @Override
            public void onRecorderClick() {
                if(mAlivcVideoPublishView!= null && mAlivcVideoPublishView.isPublishing()){
                    ToastUtils.show(getPageContext(),getResources().getString(R.string.alivc_little_publishing_can_not_recorder));
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    jumpToRecorder();
                } else {
                    ToastUtils.show(getPageContext(), getResources().getString(R.string.alivc_little_main_not_support_recorder));
                }
            }
        });

    }

    /**
     * 跳转至编辑器
     */
    private void jumpToEditor() {

        // Without storage permission the request is made and this tap ends. The user has to pick
        // the editor again after granting it.
        if (!PermissionUtils.checkPermissionsGroup(getPageContext(), permission)) {
            PermissionUtils.requestPermissions(getActivity(), permission, PERMISSION_REQUEST_CODE);
            return;
        }

        // Editor output runs at 25 fps with a GOP of 125 frames, which gives one key frame every 5
        // seconds (125 / 25).
        AlivcEditInputParam inputParam = new AlivcEditInputParam.Builder()
                .setRatio(3)
                .setScaleMode(LittleVideoParamConfig.Editor.VIDEO_SCALE)
                .setVideoQuality(LittleVideoParamConfig.Editor.VIDEO_QUALITY)
                .setFrameRate(25)
                .setGop(125)
                .build();
        EditorMediaActivity.startImport(getPageContext(), inputParam);
    }

    /**
     * 跳转至录制
     */
    private void jumpToRecorder() {
        // Recording is limited to 2000 to 15000 ms, i.e. 2 to 15 seconds, with a GOP of 5 frames
        // and Race rendering. No storage permission check is done on this path.
        AlivcRecordInputParam recordParam = new AlivcRecordInputParam.Builder()
                .setResolutionMode(3)
                .setRatioMode(2)
                .setMaxDuration(15000)
                .setMinDuration(2000)
                .setVideoQuality(LittleVideoParamConfig.Recorder.VIDEO_QUALITY)
                .setGop(5)
                .setVideoCodec(LittleVideoParamConfig.Recorder.VIDEO_CODEC)
                .setVideoRenderingMode(RenderingMode.Race)
                .build();
        AlivcSvideoRecordActivity.startRecord(getPageContext(), recordParam);
    }


    /**
     * 视频页面各按钮的点击事件
     *
     * @param view     按钮的控件
     * @param position 点击的条目
     */
    @Override
    public void IndexReportClickListener(View view, int position) {
        // The adapter's current list is read at tap time, and position indexes into it. Every case
        // below that uses the list reads the same list and position.
        final List<BaseVideoSourceModel> dataList = (List<BaseVideoSourceModel>) videoPlayView.getmVideoAdapter()
                .getDataList();
        // The guarded cases treat an empty or "0" user id as logged out and show a login prompt
        // instead of acting.
        String userID = UserInfoUtils.getUserID(getPageContext());
        switch (view.getId()) {
            case R.id.iv_main_more_report:
                if("0".equals(userID)|| TextUtils.isEmpty(userID)){
                    DialogUtils.showOptionDialog(getPageContext(),getResources().getString(R.string.please_login), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            startActivity(new Intent(getPageContext(), LoginActivity.class));
                        }
                    });
                }else {
                    reportVideo(view, position, dataList);
                }
                break;
            case R.id.iv_main_more_back:
                // The back button finishes the host activity.
                getActivity().finish();
                break;
            case R.id.iv_main_video_comment:
                // Comments open without a login check. When the popup signals a change, its count
                // is written to the item's model and to the tapped view, which must be a TextView.
                String videoId = ((BaseVideoSourceModel) dataList.get(position)).getUserVideoNum().getVideoID();
                showCommentPopupWindow = new ShowCommentPopupWindow(getActivity(), videoId, new IndexCommentNumListener() {
                    @Override
                    public void IndexCommentNumListener() {
                        int commentNum = showCommentPopupWindow.getCommentNum();
                        ((BaseVideoSourceModel) dataList.get(position)).getUserVideoNum().setCommentNum(commentNum + "");
                        ((TextView) view).setText(commentNum + "");
                    }
                });
                showCommentPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_main_video_head:
                if("0".equals(userID)|| TextUtils.isEmpty(userID)){
                    DialogUtils.showOptionDialog(getPageContext(),getResources().getString(R.string.please_login), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            startActivity(new Intent(getPageContext(), LoginActivity.class));
                        }
                    });
                }else {
                    // Uses REQUEST_CODE_REMOVE_NO_FOLLOW_LIST so onActivityResult can drop this
                    // user's videos when the profile screen returns.
                    Intent intent = new Intent(getPageContext(), FriendsInfoActivity.class);
                    intent.putExtra("friendsID", (dataList.get(position)).getUser().getUserId());
                    intent.putExtra("nickName", (dataList.get(position)).getUser().getUserName());
                    startActivityForResult(intent, REQUEST_CODE_REMOVE_NO_FOLLOW_LIST);
                }
                break;
            case R.id.tv_main_video_follow:
                if("0".equals(userID)|| TextUtils.isEmpty(userID)){
                    DialogUtils.showOptionDialog(getPageContext(),getResources().getString(R.string.please_login), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            startActivity(new Intent(getPageContext(), LoginActivity.class));
                        }
                    });
                }else {
                    // The follow toggle and its button styling are handled in userRelation.
                    userRelation(view, dataList, position);
                }
                break;
            case R.id.iv_main_video_like:
                if("0".equals(userID)|| TextUtils.isEmpty(userID)){
                    DialogUtils.showOptionDialog(getPageContext(),getResources().getString(R.string.please_login), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            startActivity(new Intent(getPageContext(), LoginActivity.class));
                        }
                    });
                }else {
                    // The like toggle and its local count update are handled in setIsCollect.
                    setIsCollect(view, position, dataList);
                }
                break;
            case R.id.iv_main_video_share:
            // The share popup is built from the tapped video whenever it is not already showing.
            if(sharePopupWindow==null || !sharePopupWindow.isShowing()){
                HHSoftShareInfo info=new HHSoftShareInfo();
                info.setActivity(getActivity());
                info.setLocalImagePath(CommonUtils.createImgPath());
                info.setShareDesc(((BaseVideoSourceModel) dataList.get(position)).getUserVideoNum().getShareContent());
                info.setShareTitle(((BaseVideoSourceModel) dataList.get(position)).getUserVideoNum().getShareTitle());
                info.setLinkUrl(((BaseVideoSourceModel) dataList.get(position)).getUserVideoNum().getShareUrl());
                sharePopupWindow = new ShowSharePopupWindow(getPageContext(),info,0);
            }
            // Shown only if it is not already up. A visible popup is left as it is instead of
            // being rebuilt.
            if(!sharePopupWindow.isShowing()){
                sharePopupWindow.showAtLocation(containerView(), Gravity.CENTER,0,0);
            }
                break;
            case R.id.ll_goods:
                if("0".equals(userID)|| TextUtils.isEmpty(userID)){
                    DialogUtils.showOptionDialog(getPageContext(),getResources().getString(R.string.please_login), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            startActivity(new Intent(getPageContext(), LoginActivity.class));
                        }
                    });
                }else{
                    // Goods details need the item's goods id plus the video owner's id and name,
                    // which are passed through to the bottom sheet.
                    getGoodDrtails(((BaseVideoSourceModel) dataList.get(position)).getUserVideoNum().getGoodsID(),((BaseVideoSourceModel) dataList.get(position)).getUser().getUserId(),((BaseVideoSourceModel) dataList.get(position)).getUser().getUserName());
                }
                break;
        }
    }

    private void getGoodDrtails(String goodsID, String userId,String userName) {
        // Shows a progress dialog until the goods request answers. On code 100 the result is
        // stored in goodsInfo and the bottom sheet opens. Other codes show the server message.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("goodsDetail", GoodsDataManager.goodsDetail(goodsID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                goodsInfo = (GoodsInfo) response.object;
                // The sheet is added to this fragment's child fragment manager under the tag
                // "dialog".
                BaseFullBottomSheetFragment.newInstance(goodsInfo, userId, userName).show(getChildFragmentManager(), "dialog");
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 视频被举报
     *
     * @param view     按钮的控件
     * @param position 点击的条目
     * @param dataList 列表数据
     */
    private void reportVideo(View view, int position, List<BaseVideoSourceModel> dataList) {
        // The popup captures isMyVideo and position when it is built. It is rebuilt whenever it is
        // not showing, so each tap builds one for the item that is current then.
        boolean isMyVideo = dataList.get(position).getUser().isMyVideo();
        if (null == popupWindow || !popupWindow.isShowing()) {
            popupWindow = new ShowIndexReportPopupWindow(isMyVideo, getPageContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed and cleared before acting, so the next tap builds a
                    // new one.
                    popupWindow.dismiss();
                    popupWindow = null;
                    if (isMyVideo) {
                        deleteVideo(dataList, position);
                    } else{
                        // The progress dialog opened here is closed by goToReport's response
                        // handler when the reason list arrives.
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
     *
     * @param dataList 列表数据
     * @param position 点击的位置
     */
    private void deleteVideo(final List<BaseVideoSourceModel> dataList, final int position) {
        // Asks for confirmation, then deletes by the item's video id. The server message is always
        // shown as a toast. On code 100 the currently playing video is removed from the feed.
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_delete_video), (dialog, action) -> {
            dialog.dismiss();
            if (HHSoftDialogActionEnum.POSITIVE == action) {
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                String videoID = dataList.get(position).getUserVideoNum().getVideoID();
                addRequestCallToMap("deletVideo", VideoDataManager.deletVideo(UserInfoUtils.getUserID(getPageContext()), videoID, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        videoPlayView.removeCurrentPlayVideo();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
            }
        });
    }

    /**
     * 获取举报类型并弹出举报窗口
     *
     * @param view     按钮的控件
     * @param dataList dataList 列表数据
     * @param position 点击的位置
     */
    private void goToReport(View view, List<BaseVideoSourceModel> dataList, int position) {
        addRequestCallToMap("getReportList", IndexDataManager.getReportList((call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            String videoID = dataList.get(position).getUserVideoNum().getVideoID();
            // Code 101 is accepted along with 100 and still opens the popup, using whatever list
            // came back in response.object.
            if (100 == response.code || 101 == response.code) {
                if (reportPopupWindow == null) {
                    reportPopupWindow = new ShowVideoReportPopupWindow(getPageContext(), videoID, (List) response.object, view);
                }
                if (!reportPopupWindow.isShowing()) {
                    reportPopupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                    // Once the popup is shown the report button is disabled and the field is
                    // cleared, so the next report builds a fresh popup.
                    view.setEnabled(false);
                    reportPopupWindow = null;
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 设置是否点赞
     *
     * @param view     按钮的控件
     * @param position 点击的位置
     * @param dataList 列表数据
     */
    private void setIsCollect(View view, int position, final List<BaseVideoSourceModel> dataList) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Value sent to the server: "1" when the item's isCollect is "0", otherwise "2". E.g. an
        // item with isCollect "1" sends "2".
        String isCollect = "2";
        if ("0".equals(dataList.get(position).getUserVideoNum().getIsCollect())) {
            isCollect = "1";
        }
        String finalIsCollect = isCollect;
        addRequestCallToMap("getReportList", IndexDataManager.setIsCollect(UserInfoUtils.getUserID(getPageContext()), dataList.get(position).getUserVideoNum().getVideoID(), isCollect, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // The count is adjusted locally instead of being fetched again, and a non-numeric
                // count counts as 0. E.g. 12 becomes 13 after sending "1" and 11 after sending
                // "2".
                int count = TurnsUtils.getInt(dataList.get(position).getUserVideoNum().getVideoCollectNum(), 0);
                TextView textView = (TextView) view;
                if ("1".equals(finalIsCollect)) {
                    // The host activity's result becomes 0 (RESULT_CANCELED) after sending "1" and
                    // -1 (RESULT_OK) after sending "2", so the opener can see which way the toggle
                    // went.
                    getActivity().setResult(0);
                    dataList.get(position).getUserVideoNum().setIsCollect("1");
                    dataList.get(position).getUserVideoNum().setVideoCollectNum((count + 1) + "");
                    textView.setText((count + 1) + "");
                    Drawable drawable = getPageContext().getResources().getDrawable(R.drawable.main_vider_like);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                } else {
                    getActivity().setResult(-1);
                    dataList.get(position).getUserVideoNum().setIsCollect("0");
                    dataList.get(position).getUserVideoNum().setVideoCollectNum((count - 1) + "");
                    textView.setText((count - 1) + "");
                    Drawable drawable = getPageContext().getResources().getDrawable(R.drawable.main_vider_unlike);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 关注用户
     *
     * @param view     按钮的控件
     * @param dataList 列表数据
     * @param position 点击的位置
     */
    private void userRelation(View view, List<BaseVideoSourceModel> dataList, int position) {
        String userID = UserInfoUtils.getUserID(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        String finalRelation;
        // Same toggle scheme as likes: "1" when the item's isFollow is "0", otherwise "2". The
        // request takes the relation, the video owner's id and the logged-in user's id, in that
        // order.
        String relation = "2";
        if ("0".equals(dataList.get(position).getUserVideoNum().getIsFollow())) {
            relation = "1";
        }
        finalRelation = relation;
        addRequestCallToMap("addUserwareHouseInfo", UserInfoManager.editMsgUserRelation(relation, dataList.get(position).getUser().getUserId(), userID, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                TextView textView = (TextView) view;
                // On success the button text and background are switched. A
                // RefreshFollowStateEvent with "1" or "0" and the owner's id is posted on the
                // default EventBus so subscribers elsewhere can update.
                if (finalRelation.equals("1")) {
                    textView.setText(R.string.user_followed);
                    textView.setTextColor(ContextCompat.getColor(getPageContext(),R.color.white));
                    textView.setBackgroundResource(R.drawable.shape_have_follow_9);
                    EventBus.getDefault().post(new RefreshFollowStateEvent("1",dataList.get(position).getUser().getUserId()));


                } else {
                    textView.setText(R.string.user_follow);
                    textView.setTextColor(ContextCompat.getColor(getPageContext(),R.color.white));
                    textView.setBackgroundResource(R.drawable.shape_follow_9);
                    EventBus.getDefault().post(new RefreshFollowStateEvent("0",dataList.get(position).getUser().getUserId()));
                }
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Leaving the page always pauses playback. Returning resumes it only with the home item
        // selected and the parent not hidden. The hint can arrive before the view exists, so
        // videoPlayView is checked for null.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        if(!isVisibleToUser) {
            if(videoPlayView!=null) {
                videoPlayView.onPause();
            }
        }else{
            if(isHome) {
                if(videoPlayView!=null) {
                    if(!indexHidden) {
                        videoPlayView.onResume();
                    }
                }
            }
        }
    }

    /**
     * 记录视频播放
     *
     * @param videoId 视频id
     */
    public void addRecord(String videoId) {
        // Ids that are null, "-1" (local video) or "0" are not recorded. The response and any
        // failure of the record call are ignored.
        if (videoId != null && !"-1".equals(videoId) && !"0".equals(videoId)) {
            addRequestCallToMap("addVideoPlayRecord", IndexDataManager.addVideoPlayRecord(UserInfoUtils.getUserID(getPageContext()), videoId, (call, response) -> {
            }, (call, t) -> {
            }));
        }
    }

    /**
     * 用于 Stast 需要重新拉取 Stast
     */
    private static class MyNetConnectedListener implements NetWatchdog.NetConnectedListener {

        /**
         * Weak reference so the watchdog callback does not keep the fragment alive.
         */
        private WeakReference<IndexMyFollowFragment> weakReference;

        MyNetConnectedListener(IndexMyFollowFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            // Only a reconnect refreshes the STS token. If the fragment is already gone,
            // MyStsResultListener gets a null reference and does nothing with the result.
            if (isReconnect) {
                StsInfoManager.getInstance().refreshStsToken(new MyStsResultListener(weakReference.get()));
                Log.e("Test", "onReNetConnected......");
            }
        }

        @Override
        public void onNetUnConnected() {
            // A lost connection shows a toast only while the fragment still exists. The log line
            // is written either way.
            IndexMyFollowFragment fragment = weakReference.get();
            if (null != fragment) {
                HHSoftTipUtils.getInstance().showToast( fragment.getPageContext(), fragment.getPageContext().getString(R.string.alivc_editor_more_no_network));

            }
            Log.e("Test", "onNetUnConnected......");
        }

    }

    /**
     * 视频列表刷新及上拉加载
     */
    private class MyRefreshDataListener implements AlivcVideoListView.OnRefreshDataListener {

        /**
         * The weak reference only gates the calls. The state changes use the enclosing instance's
         * fields directly.
         */
        WeakReference<IndexMyFollowFragment> weakReference;

        MyRefreshDataListener(IndexMyFollowFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onRefresh() {

            IndexMyFollowFragment fragment = weakReference.get();
            if (fragment != null) {
                // A refresh restarts at page 1 and clears isLoadMoreData, so the response replaces
                // the whole list.
                isLoadMoreData = false;
                pageIndex = 1;
                fragment.loadPlayList();
            }
        }

        @Override
        public void onLoadMore() {
            IndexMyFollowFragment fragment = weakReference.get();

            // Loads more only when the current count is a whole multiple of PAGE_SIZE. E.g. 20
            // items means two full pages, so page 3 is requested. 17 means the last page was
            // short, so nothing more is loaded. An empty list (0 items) also passes.
            if (fragment != null
                    && videoPlayView.getmVideoAdapter().getDataList().size() % PAGE_SIZE == 0) {
                isLoadMoreData=true;
                pageIndex++;
                fragment.loadPlayList();
            }
        }

    }

    /**
     * 视频接口返回StsToken
     */
    private static class MyStsResultListener implements OnStsResultListener {

        WeakReference<IndexMyFollowFragment> weakReference;

        MyStsResultListener(IndexMyFollowFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(StsTokenInfo result) {
            IndexMyFollowFragment fragment = weakReference.get();
            // Ignored once the fragment or its play view is gone, since onDestroy sets
            // videoPlayView to null.
            if (fragment == null || fragment.videoPlayView == null) {
                return;
            }
            // Passes the refreshed STS credentials to the play view. A failed refresh has no
            // handling of its own.
            fragment.videoPlayView.refreshStsInfo(result);
        }

        @Override
        public void onFail() {

        }
    }


    @Override
    public void onChooseOK(String goodsID, String size) {

    }

}
