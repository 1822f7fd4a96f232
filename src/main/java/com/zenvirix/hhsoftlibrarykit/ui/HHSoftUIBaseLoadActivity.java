/*
 * Gives an activity one HHSoftLoadViewManager, built in onCreate and kept for subclasses. The
 * manager gets onPageLoad as its load hook, so subclasses fetch data there and report the result
 * back through loadViewManager().
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.os.Bundle;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;

/**
 * A screen whose content is loaded: {@link #loadViewManager()} lays the loading, no-data and failed
 * views over the container. Every switch to LOADING runs {@link #onPageLoad()}, which fetches the
 * data and then sets SUCCESS, NODATA or FAILED. No state is set until the page sets one.
 */
public abstract class HHSoftUIBaseLoadActivity extends HHSoftUIBaseActivity {
    private HHSoftLoadViewManager loadViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate because it reads baseFrameView() and containerView() at this
        // point; onPageLoad is only bound here and runs later, when the manager calls it.
        loadViewManager = new HHSoftLoadViewManager(this, baseFrameView(), containerView(), this::onPageLoad);
    }

    /**
     * Null until onCreate has run.
     */
    protected HHSoftLoadViewManager loadViewManager() {
        return loadViewManager;
    }

    /**
     * Loads the page's data.
     */
    protected abstract void onPageLoad();
}
