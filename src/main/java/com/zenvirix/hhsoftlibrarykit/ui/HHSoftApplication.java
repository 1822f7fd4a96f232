/*
 * Runs two startup hooks in order: top-bar defaults first, then the load-mode choice. The choice
 * is kept in a static field that pages read through getAppLoadMode.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.app.Application;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;

/**
 * The application base: at startup it lets the app set the top-bar defaults and choose the style
 * of every page's loading view.
 */
public class HHSoftApplication extends Application {
    /**
     * Static, so it can be read before onCreate; at that point it still holds PROGRESS.
     */
    private static HHSoftLoadViewManager.LoadMode appLoadMode = HHSoftLoadViewManager.LoadMode.PROGRESS;

    @Override
    public void onCreate() {
        super.onCreate();
        initAppTopViewInfo();
        HHSoftLoadViewManager.LoadMode loadMode = initAppLoadMode();
        // A subclass returning null keeps PROGRESS.
        if (null != loadMode) {
            appLoadMode = loadMode;
        }
    }

    /**
     * Sets HHSoftDefaultTopViewManager.mTopViewInfo; runs once, at startup.
     */
    protected void initAppTopViewInfo() {
    }

    /**
     * The style of the loading view of every page.
     */
    protected HHSoftLoadViewManager.LoadMode initAppLoadMode() {
        return HHSoftLoadViewManager.LoadMode.PROGRESS;
    }

    /**
     * The style chosen by {@link #initAppLoadMode()}.
     */
    public static HHSoftLoadViewManager.LoadMode getAppLoadMode() {
        return appLoadMode;
    }
}
