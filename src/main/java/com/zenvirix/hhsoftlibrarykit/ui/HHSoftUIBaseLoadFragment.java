/*
 * Fragment counterpart of the load activity: the manager is created in the package-private
 * initBaseViews hook of HHSoftUIBaseFragment, with onPageLoad as its load callback.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;

/**
 * A fragment whose content is loaded, like HHSoftUIBaseLoadActivity: every switch to LOADING runs
 * {@link #onPageLoad()}. No state is set until the page sets one.
 */
public abstract class HHSoftUIBaseLoadFragment extends HHSoftUIBaseFragment {
    private HHSoftLoadViewManager loadViewManager;

    @Override
    void initBaseViews() {
        // getActivity() becomes the manager's context, so the fragment must be attached when this
        // runs.
        loadViewManager = new HHSoftLoadViewManager(getActivity(), baseFrameView(), containerView(), this::onPageLoad);
    }

    /**
     * Null until initBaseViews has run.
     */
    protected HHSoftLoadViewManager loadViewManager() {
        return loadViewManager;
    }

    /**
     * Loads the page's data.
     */
    protected abstract void onPageLoad();
}
