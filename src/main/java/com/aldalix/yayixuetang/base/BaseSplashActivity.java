/*
 * Shows a full-screen splash image chosen by the subclass, and after getSplashLastTime()
 * milliseconds calls onSplashImageFinish() once from a Timer. Before the image is set, initValues
 * creates the cache, image and log directories. Subclasses supply the image resource, the server
 * image loading and the finish action, and they may override the duration and the local-file
 * switch.
 */
package com.aldalix.yayixuetang.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.constant.ConstantParam;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏页
 */
public abstract class BaseSplashActivity extends HHSoftUIBaseActivity {

    private ImageView mSplashImageView;

    private RelativeLayout mSplashLayout;

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /** 设置全屏显示 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature and flags are set before super.onCreate and setContentView, because a
        // title-less window must be requested before any content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Clears the base class's top bar so the splash fills the screen.
        topViewManager().topView().removeAllViews();
        setContentView(initView());
        initValues();
    }

    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.hh_activity_splash, null);
        mSplashImageView = getViewByID(view, R.id.hh_img_splash);
        mSplashLayout = getViewByID(view, R.id.hh_rl_splash);
        return view;
    }

    public void initValues() {
        HHSoftFileUtils.createDirectory(ConstantParam.BASE_CACHR_DIR);
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        HHSoftFileUtils.createDirectory(ConstantParam.LOG_SAVE_CACHE);
        setSplashImage();

        timer = new Timer();

        // The task first runs after the delay (3000 ms by default) and cancels the timer in that
        // run, so the 1000 ms period never repeats it. run() executes on the Timer thread, not the
        // UI thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                onSplashImageFinish();
                timer.cancel();
                timer = null;
            }
        }, getSplashLastTime(), 1000);
    }

    private void setSplashImage() {
        // With local files on, a path saved in shared preferences takes priority over the
        // drawable, and loadImageFromServer runs whether or not that path is empty.
        if (isUseLocalFile()) {
            String filePath = SharedPreferencesUtils.getInfo(getPageContext(), "preference_splash_drawable_local_path");
            if (TextUtils.isEmpty(filePath)) {
                mSplashImageView.setImageResource(getSplashImageID());
            } else {
                try {
                    Glide.with(this).load(filePath).into(mSplashImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadImageFromServer();
        } else {
            mSplashImageView.setImageResource(getSplashImageID());
        }
    }

    @Override
    protected void onStop() {
        // Cancelling only when finishing keeps onSplashImageFinish from firing after the page is
        // closed, while a plain stop leaves the countdown running.
        if (isFinishing() && null != timer) {
            timer.cancel();
        }
        super.onStop();
    }

    /**
     * 获取闪屏页时间,单位毫秒
     *
     * @return int
     */
    protected int getSplashLastTime() {
        return 3000;
    }

    /**
     * 启动页从本地加载
     *
     * @return boolean
     */
    protected boolean isUseLocalFile() {
        return false;
    }

    /**
     * 加载闪屏页图片
     *
     * @return 图片在drawable中
     */
    protected abstract int getSplashImageID();

    /**
     * 从服务器加载闪屏页图片
     */
    protected abstract void loadImageFromServer();

    /**
     * 闪屏页结束后调用
     */
    protected abstract void onSplashImageFinish();

    /**
     * 获取闪屏页背景
     *
     * @return RelativeLayout
     */
    protected final RelativeLayout getSplashLayout() {
        return mSplashLayout;
    }
}
