/*
 * Builds the layout on the first onCreateView, runs the package hook initBaseViews and then the
 * subclass's onCreate. Later onCreateView calls return the same view, so a recreated view keeps
 * its views and state and onCreate does not run again. Registered calls are cancelled only in
 * onDestroy, not when the view is destroyed.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftDefaultTopViewManager;

import retrofit2.Call;

/**
 * The base of every fragment, with the same layout as HHSoftUIBaseActivity: a vertical
 * {@link #contentView()} holding its own top bar and the {@link #containerView()}. The layout is
 * built once, when the view is first asked for, and then {@link #onCreate()} sets the page up.
 * Registered requests are cancelled when the fragment is destroyed.
 */
public abstract class HHSoftUIBaseFragment extends Fragment {
    private HHSoftDefaultTopViewManager topViewManager;
    private LinearLayout contentView;
    private FrameLayout baseFrameView;
    private FrameLayout containerView;
    private final HHSoftRequestCalls requestCalls = new HHSoftRequestCalls();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // contentView is null only on the first call, so setup runs once per fragment instance.
        if (null == contentView) {
            // The views take the hosting activity as their context.
            Context context = getActivity();
            topViewManager = new HHSoftDefaultTopViewManager(context);
            contentView = new LinearLayout(context);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.addView(topViewManager.topView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            baseFrameView = new FrameLayout(context);
            containerView = new FrameLayout(context);
            baseFrameView.addView(containerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.addView(baseFrameView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            // Package bases extend the layout here, so their views exist when the subclass's
            // onCreate runs.
            initBaseViews();
            onCreate();
        } else if (contentView.getParent() instanceof ViewGroup) {
            // the view is asked for again after onDestroyView: the same layout is reused
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    /**
     * Lets the bases of this package add to the layout before {@link #onCreate()}.
     */
    void initBaseViews() {
    }

    /**
     * Sets the page up; runs once, after the layout is built.
     */
    protected abstract void onCreate();

    protected Context getPageContext() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }

    protected HHSoftDefaultTopViewManager topViewManager() {
        return topViewManager;
    }

    /**
     * The root of the page, a vertical LinearLayout.
     */
    protected LinearLayout contentView() {
        return contentView;
    }

    /**
     * The body of the page, under the top bar.
     */
    protected ViewGroup containerView() {
        return containerView;
    }

    /**
     * Holds containerView and the views laid over it.
     */
    FrameLayout baseFrameView() {
        return baseFrameView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewByID(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Keeps a started request so that it is cancelled when the fragment is destroyed.
     */
    protected void addRequestCallToMap(String key, Call<?> call) {
        requestCalls.add(key, call);
    }

    @Override
    public void onDestroy() {
        // Runs when the fragment itself is destroyed, so calls outlive onDestroyView.
        requestCalls.cancelAll();
        super.onDestroy();
    }
}
