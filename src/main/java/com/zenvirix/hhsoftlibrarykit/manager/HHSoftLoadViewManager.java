/*
 * Keeps three full-size state views, for LOADING, NODATA and FAILED, stacked in the parent
 * FrameLayout above the page content, and shows at most one of them. changeLoadState and
 * changeLoadStateWithHint set the chosen view's hint and then call showState. showState hides the
 * content unless the status is SUCCESS, shows only the matching view, and runs onLoading on
 * LOADING. Tapping the FAILED view goes through changeLoadState(LOADING), which resets the loading
 * hint and runs onLoading again.
 */
package com.zenvirix.hhsoftlibrarykit.manager;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftApplication;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Puts a loading, a no-data and a failed view over the content of a page. SUCCESS shows the
 * content again. Switching to LOADING also starts the page's load. Until the first
 * {@link #changeLoadState} the content shows and no state view does.
 */
public class HHSoftLoadViewManager {
    /**
     * The style of the loading view, chosen for the whole app by HHSoftApplication.initAppLoadMode.
     */
    public enum LoadMode {
        /**
         * A spinning progress bar over the loading text.
         */
        PROGRESS
    }

    private final View containerView;
    private final Runnable onLoading;
    /**
     * The three maps are filled only by the constructor and share the same keys. EnumMap iterates
     * them in enum order.
     */
    private final Map<HHSoftLoadStatus, LinearLayout> stateViews = new EnumMap<>(HHSoftLoadStatus.class);
    private final Map<HHSoftLoadStatus, TextView> hintViews = new EnumMap<>(HHSoftLoadStatus.class);
    private final Map<HHSoftLoadStatus, Integer> defaultHints = new EnumMap<>(HHSoftLoadStatus.class);

    /**
     * @param parentView    holds containerView; the state views are added to it, over containerView
     * @param containerView the page content
     * @param onLoading     the page's load, run on every switch to LOADING
     */
    public HHSoftLoadViewManager(Context context, FrameLayout parentView, View containerView, Runnable onLoading) {
        this.containerView = containerView;
        this.onLoading = onLoading;
        // The loading view gets a progress bar only when the app's load mode is PROGRESS.
        addStateView(context, parentView, HHSoftLoadStatus.LOADING, R.string.hhsoft_load_loading,
                LoadMode.PROGRESS == HHSoftApplication.getAppLoadMode());
        addStateView(context, parentView, HHSoftLoadStatus.NODATA, R.string.hhsoft_load_no_data, false);
        addStateView(context, parentView, HHSoftLoadStatus.FAILED, R.string.hhsoft_load_failed, false);
        // A failed load is retried by a tap.
        setOnClickListener(HHSoftLoadStatus.FAILED, v -> changeLoadState(HHSoftLoadStatus.LOADING));
    }

    private void addStateView(Context context, FrameLayout parentView, HHSoftLoadStatus status,
                              @StringRes int hint, boolean withProgress) {
        LinearLayout stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setVisibility(View.GONE);
        // Clickable, so taps on a shown state view stop there and never reach the content
        // underneath.
        stateView.setClickable(true);
        if (withProgress) {
            stateView.addView(new ProgressBar(context));
        }
        TextView hintView = new TextView(context);
        hintView.setText(hint);
        // The one-argument setTextSize is in sp.
        hintView.setTextSize(14);
        hintView.setTextColor(Color.parseColor("#999999"));
        hintView.setGravity(Gravity.CENTER);
        int padding = HHSoftDensityUtils.dip2px(context, 10);
        hintView.setPadding(padding, padding, padding, padding);
        stateView.addView(hintView);
        // Added after containerView, so FrameLayout draws it on top of the content.
        parentView.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        stateViews.put(status, stateView);
        hintViews.put(status, hintView);
        // Kept so changeLoadState can restore the text after changeLoadStateWithHint replaced it.
        defaultHints.put(status, hint);
    }

    /**
     * Shows the view of the state, with its own text. LOADING then runs the page's load.
     */
    public void changeLoadState(HHSoftLoadStatus status) {
        TextView hintView = hintViews.get(status);
        if (null != hintView) {
            // SUCCESS has no hint view, so for it only the visibility switch happens.
            hintView.setText(defaultHints.get(status));
        }
        showState(status);
    }

    /**
     * Like {@link #changeLoadState}, with the given text on the state's view.
     */
    public void changeLoadStateWithHint(HHSoftLoadStatus status, String hint) {
        TextView hintView = hintViews.get(status);
        if (null != hintView) {
            hintView.setText(hint);
        }
        showState(status);
    }

    private void showState(HHSoftLoadStatus status) {
        containerView.setVisibility(HHSoftLoadStatus.SUCCESS == status ? View.VISIBLE : View.GONE);
        for (Map.Entry<HHSoftLoadStatus, LinearLayout> entry : stateViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == status ? View.VISIBLE : View.GONE);
        }
        if (HHSoftLoadStatus.LOADING == status) {
            // Runs synchronously on every switch to LOADING, including repeated ones. Calling
            // changeLoadState(LOADING) from inside onLoading would recurse.
            onLoading.run();
        }
    }

    /**
     * The tap action of a state's view.
     */
    public void setOnClickListener(HHSoftLoadStatus status, View.OnClickListener listener) {
        LinearLayout stateView = stateViews.get(status);
        // Statuses without a view, such as SUCCESS, are ignored.
        if (null != stateView) {
            stateView.setOnClickListener(listener);
        }
    }
}
