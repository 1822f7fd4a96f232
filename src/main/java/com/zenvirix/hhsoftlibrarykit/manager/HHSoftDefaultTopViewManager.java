/*
 * Builds a page's top bar in code. The constructor creates a vertical LinearLayout holding a 48 dp
 * RelativeLayout row and a divider, pins the back text left, the title centre and the more text
 * right, and styles them from mTopViewInfo. The static defaults are read only during construction,
 * so changing them later affects only bars built afterwards. The getters hand out the views so
 * pages can set text, icons, clicks or visibility.
 */
package com.zenvirix.hhsoftlibrarykit.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.R;

/**
 * The top bar of a page: a row of back button, centred title and a right-hand "more" action, over
 * a divider line. Its look comes from the global defaults in {@link #mTopViewInfo}, which the
 * application sets at startup.
 */
public class HHSoftDefaultTopViewManager {
    /**
     * Global defaults of every top bar.
     */
    public static final TopViewInfo mTopViewInfo = new TopViewInfo();

    /**
     * All views are created once in the constructor; these fields only keep them for the getters.
     */
    private final LinearLayout topView;
    private final RelativeLayout topTitleView;
    private final TextView backTextView;
    private final TextView titleTextView;
    private final TextView moreTextView;
    private final View lineView;

    public HHSoftDefaultTopViewManager(final Context context) {
        topView = new LinearLayout(context);
        topView.setOrientation(LinearLayout.VERTICAL);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // a bad default breaks the building of every bar.
        topView.setBackgroundColor(Color.parseColor(mTopViewInfo.topBackgroundColor));

        topTitleView = new RelativeLayout(context);
        // 12 dp, used as the side padding of both the back text and the more text.
        int padding = HHSoftDensityUtils.dip2px(context, 12);

        backTextView = new TextView(context);
        backTextView.setGravity(Gravity.CENTER_VERTICAL);
        backTextView.setPadding(padding, 0, padding, 0);
        backTextView.setTextColor(Color.parseColor(mTopViewInfo.titleTextColor));
        // A non-zero backLeftDrawable shows as a left icon with no text; zero falls back to the
        // hhsoft_back string.
        if (0 != mTopViewInfo.backLeftDrawable) {
            backTextView.setCompoundDrawablesWithIntrinsicBounds(mTopViewInfo.backLeftDrawable, 0, 0, 0);
        } else {
            backTextView.setText(context.getString(R.string.hhsoft_back));
        }
        // Going back closes the page.
        backTextView.setOnClickListener(v -> {
            // With a context that is not an Activity, the back tap does nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topTitleView.addView(backTextView, backParams);

        titleTextView = new TextView(context);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setSingleLine(true);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTopViewInfo.titleSize);
        titleTextView.setTextColor(Color.parseColor(mTopViewInfo.titleTextColor));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Equal 60 dp margins keep a long single-line title clear of the back and more areas while
        // it stays centred.
        titleParams.leftMargin = HHSoftDensityUtils.dip2px(context, 60);
        titleParams.rightMargin = titleParams.leftMargin;
        topTitleView.addView(titleTextView, titleParams);

        // Visible but empty until a page gives it a text or an icon.
        moreTextView = new TextView(context);
        moreTextView.setGravity(Gravity.CENTER_VERTICAL);
        moreTextView.setPadding(padding, 0, padding, 0);
        moreTextView.setTextColor(Color.parseColor(mTopViewInfo.titleTextColor));
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topTitleView.addView(moreTextView, moreParams);

        topView.addView(topTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                HHSoftDensityUtils.dip2px(context, 48)));

        lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor(mTopViewInfo.topLineColor));
        // The divider height is topLineHeight in dp, so the default of 1 gives a 1 dp line.
        topView.addView(lineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                HHSoftDensityUtils.dip2px(context, mTopViewInfo.topLineHeight)));
    }

    /**
     * The whole bar; pages may clear it and put their own views in.
     */
    public ViewGroup topView() {
        return topView;
    }

    /**
     * The row of back, title and more inside {@link #topView()}.
     */
    public ViewGroup topTitleView() {
        return topTitleView;
    }

    public TextView backTextView() {
        return backTextView;
    }

    public TextView titleTextView() {
        return titleTextView;
    }

    public TextView moreTextView() {
        return moreTextView;
    }

    public View lineView() {
        return lineView;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void lineViewVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }

    /**
     * The global look of the top bars; colours are "#RRGGBB" strings, sizes sp and dp.
     */
    public static class TopViewInfo {
        public int titleSize = 18;
        public String titleTextColor = "#333333";
        public String topLineColor = "#E5E5E5";
        public int topLineHeight = 1;
        /**
         * Zero means no back icon, and the back button then shows text.
         */
        public int backLeftDrawable = 0;
        public String topBackgroundColor = "#FFFFFF";
    }
}
