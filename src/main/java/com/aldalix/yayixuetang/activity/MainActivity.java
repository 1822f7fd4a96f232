/*
 * Hosts the app's two main tabs and an add button, switching cached fragments inside one
 * container. On creation it builds the view, connects the RongIM client for a logged-in user,
 * shows the home tab and starts a version check. Every tap on a tab or on the add button first
 * asks the server whether the stored user is still online. Only a decoded "1" lets the tap go on;
 * otherwise the user is offered a logout that restarts this activity in a fresh task. The add
 * button also needs a stored audit state of "2" and the four recording permissions before it opens
 * the video recorder.
 */
package com.aldalix.yayixuetang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.svideo.common.utils.PermissionUtils;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenvirix.util.version.VersionUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.login.LoginActivity;
import com.aldalix.yayixuetang.base.DiaLogActivity;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.fragment.IndexFragment;
import com.aldalix.yayixuetang.fragment.UserFragment;
import com.aldalix.yayixuetang.model.UserSimpleInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.aldalix.yayixuetang.video.activity.AliyunVideoRecorder;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

public class MainActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    /**
     * Request code passed to the recorder when onClick starts it for a result.
     */
    private static final int REQUEST_CODE_RECORD_VIDEO = 0;
    /**
     * Request code for the recording-permission request sent from onClick.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;

    private LinearLayout homePageLayout, myLayout, addLayout;
    private TextView homePageTextView, homePageEngTextView, myTextView, myEngTextView;
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press is always more than 3000 ms later and only shows the toast.
     */
    private long exitTime;
    private FragmentManager mFragManager;
    /**
     * fragment is the one found or created by the latest checkFragment call. mCurrentFragment is
     * the visible one that the next switch hides.
     */
    private Fragment fragment, mCurrentFragment;

    /**
     * Runtime permissions checked as one group before the recorder opens: camera, microphone, and
     * external storage read and write.
     */
    String[] permission = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Empties the base class's top bar of its views, so only the inflated layout is shown.
        topViewManager().topView().removeAllViews();
        // initView must run first, because initValues and initListeners use the view fields it
        // assigns.
        containerView().addView(initView());
        initValues();
        initListeners();
        //版本更新
        VersionUtils.getInstance().updateNewVersion(getPageContext(), this, false);
    }

    /**
     * 初始化控件
     */
    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_main, null);
        homePageLayout = (LinearLayout) view.findViewById(R.id.ll_main_home_page);
        homePageTextView = (TextView) view.findViewById(R.id.tv_main_home_page);
        homePageEngTextView = (TextView) view.findViewById(R.id.tv_main_home_page_eng);
        myLayout = (LinearLayout) view.findViewById(R.id.ll_main_my);
        myTextView = (TextView) view.findViewById(R.id.tv_main_my);
        myEngTextView = (TextView) view.findViewById(R.id.tv_main_my_eng);
        addLayout = (LinearLayout) view.findViewById(R.id.ll_main_add);
        return view;
    }

    /**
     * 初始化Fragment
     */
    private void initValues() {
        // Only a logged-in user gets a profile fetch and a RongIM connection; the tab setup below
        // runs in both cases.
        if (UserInfoUtils.isLogin(getPageContext())) {
            String user_id = UserInfoUtils.getUserID(getPageContext());
            // On code 100 the fetched id, nickname and avatar URI are pushed into the RongIM user
            // cache; a failed request is ignored.
            UserInfoManager.userSimpleInfo(user_id, (call, response) -> {
                if (100 == response.code) {
                    UserSimpleInfo userSimpleInfo = (UserSimpleInfo) response.object;
                    UserInfo userInfo = new UserInfo(userSimpleInfo.getUser_id(), userSimpleInfo.getNick_name(), Uri.parse(userSimpleInfo.getHead_img()));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            }, (call, t) -> {
            });
            // Runs right after the profile request is sent, without waiting for its reply.
            connectRong();
        }
        // Must be set before checkFragment, which begins its transaction on this manager. Text
        // colours are not set here, so the first tab keeps the colours from the layout.
        mFragManager = getSupportFragmentManager();
        checkFragment(R.id.ll_main_home_page);
    }

    private void initListeners() {
        homePageLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }

    /**
     * 融云连接
     */
    private void connectRong() {
        // The listener is registered before connect, so it is in place for status changes raised
        // while connecting.
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
        // 融云token
        String token = UserInfoUtils.getUserInfo1(getPageContext(), SharedPreferencesConstant.RONG_YUN_TOKEN);
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i("wu", "zhixing onSuccess");
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {

                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                Log.i("wu", "zhixing onDatabaseOpened");
            }
        });
    }

    /**
     * TextView,设置字体颜色
     */
    private void setTextViewColor(@IdRes int currentTab) {
        // The tapped tab's two labels turn white and the other tab's turn gray #6A6D6D. Any other
        // id makes both gray, though onClick only calls this for the two tabs.
        int homePageColor = 0, myPageColor = 0;
        switch (currentTab) {
            case R.id.ll_main_home_page:
                homePageColor = ContextCompat.getColor(getPageContext(), R.color.white);
                myPageColor = Color.parseColor("#6A6D6D");
                break;
            case R.id.ll_main_my:
                homePageColor = Color.parseColor("#6A6D6D");
                myPageColor = ContextCompat.getColor(getPageContext(), R.color.white);
                break;
            default:
                homePageColor = Color.parseColor("#6A6D6D");
                myPageColor = Color.parseColor("#6A6D6D");
                break;
        }
        homePageTextView.setTextColor(homePageColor);
        homePageEngTextView.setTextColor(homePageColor);
        myTextView.setTextColor(myPageColor);
        myEngTextView.setTextColor(myPageColor);
    }

    /**
     * Shows the fragment for a tab id, reusing one already added with that id as its tag. Example:
     * the first tap on the my tab finds no tag for its id, so a UserFragment is created and added;
     * later taps find and show that same instance. Any id other than the home one yields a
     * UserFragment.
     */
    private void checkFragment(@IdRes int currentTab) {
        FragmentTransaction transaction = mFragManager.beginTransaction();
        fragment = mFragManager.findFragmentByTag(currentTab + "");
        if (fragment == null) {
            if (currentTab == R.id.ll_main_home_page) {
                fragment = new IndexFragment();
            } else {
                fragment = new UserFragment();
            }
            transaction.add(R.id.fl_main, fragment, currentTab + "");
        }
        // The old fragment is hidden, not removed, so its state survives. onPause is called by
        // hand because hide alone only changes visibility and does not pause it.
        if (mCurrentFragment != null) {
            mCurrentFragment.onPause();
            transaction.hide(mCurrentFragment);
        }
        mCurrentFragment = fragment;
        transaction.show(mCurrentFragment);
        // commitAllowingStateLoss lets the switch run even after the activity state was saved, at
        // the cost of losing this transaction if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 退出软件
     */
    private void exitDialog() {
        // Two back presses within 3000 ms exit. Example: a press at t shows the toast and stores
        // t; a press at t+2000 reaches the real back action, while one at t+4000 only shows the
        // toast again and stores the new time.
        long currentTime = System.currentTimeMillis();
        if (currentTime - exitTime > 3000) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.exit_soft);
            exitTime = currentTime;
        } else {
            // Calls the base back handling directly, because this class's own onBackPressed would
            // lead back into exitDialog.
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        exitDialog();
    }

    @Override
    public void onClick(View v) {
        // 判断当前用户是否登录
        String user_id = UserInfoUtils.getUserID(getPageContext());
        // A stored id of "0", or an empty one, means no login, so any tab or add tap opens the
        // login screen instead.
        if ("0".equals(user_id) || TextUtils.isEmpty(user_id)) {
            // 未登录
            startActivity(new Intent(getPageContext(), LoginActivity.class));
        } else {
            // 调取是否登录的接口
            String community_id = UserInfoUtils.getUserOneInfo(getPageContext(), SharedPreferencesConstant.CLIENT_ID);
            // Each tap sends an online check and acts only in its callback, so even a tab switch
            // waits on the network. Failures go to the shared default failure handler.
            addRequestCallToMap("isOnLine", UserInfoManager.isOnLine(community_id, user_id, (call, response) -> {
                if (100 == response.code) {
                    JSONObject jsonObject = new JSONObject(response.result);
                    // is_login arrives Base64-encoded; only the decoded value "1" counts as still
                    // logged in.
                    String is_login = HHSoftEncodeUtils.decodeBase64(jsonObject.optString("is_login"));
                    if ("1".equals(is_login)) {
                        switch (v.getId()) {
                            case R.id.ll_main_home_page:
                            case R.id.ll_main_my:
                                setTextViewColor(v.getId());
                                checkFragment(v.getId());
                                break;
                            case R.id.ll_main_add:
                                String audit_state = UserInfoUtils.getUserOneInfo(getPageContext(), SharedPreferencesConstant.AUDIT_STATE);
                                // Recording requires a stored audit state of exactly "2". Any
                                // other value, including empty, shows the real-name hint and
                                // stops.
                                if (!"2".equals(audit_state)) {
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please_user_auth_real));
                                    return;
                                }
                                // When permissions are missing they are requested and the recorder
                                // is not opened on this tap. onRequestPermissionsResult only
                                // reports a denial, so after granting, the user taps add again.
                                if (!PermissionUtils.checkPermissionsGroup(this, permission)) {
                                    PermissionUtils.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
                                } else {
                                    // Opens the recorder with a fixed parameter set from the
                                    // builder: front camera, beauty on at level 80, and clipping
                                    // enabled.
                                    AliyunVideoRecorder.startRecordForResult(
                                            this, REQUEST_CODE_RECORD_VIDEO, false, new AliyunSnapVideoParam.Builder()
                                                    .setResolutionMode(3)
                                                    .setRatioMode(0)
                                                    .setRecordMode(2)
                                                    .setBeautyLevel(80)
                                                    .setBeautyStatus(true)  // 美颜
                                                    .setCameraType(CameraType.FRONT)
                                                    .setNeedClip(true)
                                                    .setMaxDuration(3600000)
                                                    .setMinDuration(2000)
                                                    .setVideoQuality(VideoQuality.SSD)
                                                    .setGop(5)
                                                    .setVideoBitrate(0)
                                                    .setVideoCodec(VideoCodecs.H264_HARDWARE)
                                                    .build()
                                    );
                                }
                                break;
                        }
                    } else {
                        // The server reports the account as no longer logged in here; confirming
                        // logs out locally and restarts this activity.
                        DialogUtils.showOptionDialogSure(getPageContext(), getResources().getString(R.string.account_number_not_user), (dialog, action) -> {
                            dialog.dismiss();
                            if (HHSoftDialogActionEnum.POSITIVE == action) {
                                //退出登录
                                UserInfoUtils.outlog(getPageContext(), null, null);
                                Intent intent = new Intent(getPageContext(), MainActivity.class);
                                // NEW_TASK with CLEAR_TASK drops every activity in the task, so
                                // the new MainActivity starts in the logged-out state; finish
                                // closes this instance as well.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                } else {
                    // Any code other than 100 shows the server's message.
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                }
            }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All permissions must be granted. An empty result array leaves this true, so nothing is
        // shown.
        boolean hasAllGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasAllGranted = false;
                break;
            }
        }

        if (!hasAllGranted) {
            // Only a denial is reported; a full grant does not open the recorder.
            Toast.makeText(this, R.string.alivc_recorder_camera_permission_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 融云连接状态监听
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            // Only a kick by another client is handled: the RongIM session is ended, the stored
            // user data is reset and DiaLogActivity is started. Every other status is ignored.
            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    RongIMClient.getInstance().logout();
                    UserInfoUtils.resetUserInfo(getApplicationContext());
                    Intent intent = new Intent(getApplicationContext(), DiaLogActivity.class);
                    // NEW_TASK with CLEAR_TOP brings DiaLogActivity up and clears any activities
                    // above an existing instance of it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

}
