/*
 * Application entry point. It sets up MultiDex, third-party app IDs, RongIM chat with its push
 * client, the Getui push services, the X5 web view core and the default top bar style. A static
 * field keeps the instance so getMyApplicationContext can be called from anywhere. RongIM setup
 * runs only in the main process, and its user info provider fills the chat cache asynchronously
 * from the app's own user lookup.
 */
package com.aldalix.yayixuetang.base;

import android.content.Context;
import android.net.Uri;
import android.support.multidex.MultiDex;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;
import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftApplication;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.igexin.sdk.PushManager;
import com.tencent.smtt.sdk.QbSdk;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserSimpleInfo;
import com.aldalix.yayixuetang.utils.getui.GetuiIntentService;
import com.aldalix.yayixuetang.utils.getui.GetuiPushService;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 程序入口
 */
public class HuahanApplication extends HHSoftApplication {
    /**
     * Set in onCreate; getMyApplicationContext throws a NullPointerException if called before
     * that.
     */
    private static HuahanApplication application;
    private static final String	tag	= "HuahanApplication";

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed in attachBaseContext, before any class from a secondary dex file
        // is loaded.
        super.attachBaseContext(base);
        //解决65535
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // The map passes the WeChat and Sina app IDs to HHSoftThirdTools under fixed key names.
        Map<String, String> appIDs = new HashMap<String, String>();
        appIDs.put("key_wechat_app_id", "WECHAT_APP_ID_PLACEHOLDER");
        appIDs.put("key_sina_app_id", "SINA_APP_ID_PLACEHOLDER");
        HHSoftThirdTools.init(getApplicationContext(), appIDs);
        /**
         * IMKit SDK调用第一步 初始化
         */
        if (getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(getApplicationContext()))) {
            // The enclosing check compares the package name with the current process name, so only
            // the main process starts RongIM and its push client.
            RongIM.init(this,"RONG_APP_KEY_PLACEHOLDER");
            // 在初始化结束后，设置通知参数。
            RongPushClient.setPushConfig(new PushConfig.Builder().build());
            RongPushClient.init(this, "RONG_APP_KEY_PLACEHOLDER");
            // The provider always returns null and instead refreshes RongIM's cache when the
            // lookup answers; the true flag asks RongIM to cache the user info.
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(final String userID) {
                    // A one-element array lets the lambdas read the cached entry; that entry is
                    // pushed back into the cache when the lookup fails.
                    final UserInfo[] userInfo = {RongUserInfoManager.getInstance().getUserInfo(userID)};
                        UserInfoManager.userSimpleInfo(userID, (call, response) -> {
                            // Response code 100 counts as success, and the fresh nickname and
                            // avatar replace the cached entry.
                            if (100 == response.code) {
                                UserSimpleInfo ui = (UserSimpleInfo) response.object;
                                UserInfo nui = new UserInfo(ui.getUser_id(), ui.getNick_name(), Uri.parse(ui.getHead_img()));
                                RongIM.getInstance().refreshUserInfoCache(nui);
                            } else {
                                RongIM.getInstance().refreshUserInfoCache(userInfo[0]);
                            }
                        }, (call, t) -> {
                            RongIM.getInstance().refreshUserInfoCache(userInfo[0]);
                        });
                    return null;
                }
            }, true);
        }
    }

    @Override
    protected void initAppTopViewInfo() {
        // Sets static defaults on HHSoftDefaultTopViewManager, so they apply to top bars built
        // after this runs.
        HHSoftDefaultTopViewManager.mTopViewInfo.titleSize = 18;
        HHSoftDefaultTopViewManager.mTopViewInfo.titleTextColor = "#FFFFFF";
        HHSoftDefaultTopViewManager.mTopViewInfo.topLineColor = "#242F3B";
        HHSoftDefaultTopViewManager.mTopViewInfo.topLineHeight = 1;
        HHSoftDefaultTopViewManager.mTopViewInfo.backLeftDrawable = R.drawable.top_back;
        HHSoftDefaultTopViewManager.mTopViewInfo.topBackgroundColor = "#19222C";

        /**
        * 初始化个推
        */
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);

        // Getui is initialized with its push service first, and then the intent service that
        // receives its messages is registered.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);

        initX5WebView();
    }

    /**
     * 设置默认显示的视图模式
     *
     * @return HHSoftLoadViewManager.LoadMode
     */
    @Override
    protected HHSoftLoadViewManager.LoadMode initAppLoadMode() {
        return HHSoftLoadViewManager.LoadMode.PROGRESS;
    }


    public static Context getMyApplicationContext() {
        return application.getApplicationContext();
    }

    private void initX5WebView() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5) {
                HHSoftLogUtils.i("app", " onViewInitFinished is " + isX5);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The callback only logs whether the X5 core was loaded; onCoreInitFinished does nothing.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
