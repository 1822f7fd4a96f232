/*
 * Adds pull-to-refresh to a ListView through onTouchEvent alone. While the list is at its top, a
 * drag down grows a header row to half the finger's travel. The state goes from idle to pull, to
 * release once the header reaches refreshHeight, and to refreshing when the finger lifts there.
 * While refreshing, the header stays open and drags scroll normally until the owner calls
 * onRefreshComplete. The header height lives in headerTextView's layout params, and the footer is
 * a separate row the owner adds and removes.
 */
package com.zenvirix.hhsoftlibrarykit.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.R;

/**
 * A ListView with a pull-to-refresh header (always its first header row, so adapter positions
 * are shifted by one) and a "loading more" footer that the owner adds while more pages may come.
 * The owner reports the first visible item through {@link #setFirstVisibleItem(int)} from its own
 * scroll listener; a pull starts only when the list is at its top.
 */
public class HHSoftRefreshListView extends ListView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * PULL means the header is shorter than refreshHeight and RELEASE means it is at or past it;
     * only REFRESHING outlasts the gesture, until onRefreshComplete.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private TextView headerTextView;
    private LinearLayout footerView;
    /**
     * Set once from 50dp and used three ways: as the pull distance that arms a refresh, as the
     * header height while refreshing, and as the footer row's height.
     */
    private int refreshHeight;
    private int state = STATE_IDLE;
    /**
     * Stays 0 until the owner reports, and isAtTop then decides from the child rows alone.
     */
    private int firstVisibleItem;
    /**
     * Negative means the current gesture has no anchor yet; UP and CANCEL clear it.
     */
    private float downY = -1;
    private OnRefreshListener onRefreshListener;

    public HHSoftRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public HHSoftRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = HHSoftDensityUtils.dip2px(context, 50);
        headerTextView = new TextView(context);
        headerTextView.setGravity(Gravity.CENTER);
        headerTextView.setTextColor(Color.parseColor("#999999"));
        // A list row of height 0 would be measured to fit its content, so the header text is
        // folded inside a wrapping row instead.
        LinearLayout headerView = new LinearLayout(context);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.addView(headerTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added in the constructor, before any adapter can be set, and as not selectable, so it
        // never acts as a tappable row.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
        int progressSize = HHSoftDensityUtils.dip2px(context, 20);
        footerView.addView(new ProgressBar(context), new LinearLayout.LayoutParams(progressSize, progressSize));
        TextView footerTextView = new TextView(context);
        footerTextView.setText(context.getString(R.string.hhsoft_load_more));
        footerTextView.setTextColor(Color.parseColor("#999999"));
        footerTextView.setPadding(HHSoftDensityUtils.dip2px(context, 8), 0, 0, 0);
        footerView.addView(footerTextView);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * Ends the refreshing state and folds the header away.
     */
    public void onRefreshComplete() {
        state = STATE_IDLE;
        setHeaderHeight(0);
    }

    /**
     * Adds the load-more footer, once.
     */
    public void addFooterView() {
        // Any footer already present, this one or another, blocks the add, so repeated calls never
        // stack copies.
        if (0 == getFooterViewsCount()) {
            addFooterView(footerView, null, false);
        }
    }

    public void removeFooterView() {
        removeFooterView(footerView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // During a refresh, drags go to the ListView and scroll as usual.
                if (STATE_REFRESHING == state) {
                    break;
                }
                // Until the list reaches its top, the anchor follows the finger, so the pull is
                // measured from where the top was reached rather than from the first touch.
                if (downY < 0 || !isAtTop()) {
                    downY = ev.getY();
                    break;
                }
                // Half the finger's travel: 120px down gives a 60px header, so a refreshHeight of
                // 150px needs 300px of drag.
                int pulled = (int) ((ev.getY() - downY) / 2);
                if (pulled > 0) {
                    if (STATE_IDLE == state) {
                        // On the first pull frame the ListView gets a CANCEL copy of the event,
                        // which ends its own scroll or press tracking before this view takes over
                        // the gesture; ev itself is left untouched.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    setHeaderHeight(pulled);
                    state = pulled >= refreshHeight ? STATE_RELEASE : STATE_PULL;
                    headerTextView.setText(getContext().getString(STATE_RELEASE == state ? R.string.hhsoft_refresh_release : R.string.hhsoft_refresh_pull));
                    setSelection(0);
                    return true;
                } else if (STATE_IDLE != state) {
                    state = STATE_IDLE;
                    setHeaderHeight(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // Only a release past refreshHeight starts a refresh; with no listener the refresh
                // ends at once, so the header does not stay open.
                if (STATE_RELEASE == state) {
                    state = STATE_REFRESHING;
                    setHeaderHeight(refreshHeight);
                    headerTextView.setText(getContext().getString(R.string.hhsoft_refresh_refreshing));
                    if (null != onRefreshListener) {
                        onRefreshListener.onRefresh();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                } else if (STATE_PULL == state) {
                    onRefreshComplete();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The folded header has no height, so at the top the first row shown may be position 0 or 1.
     */
    private boolean isAtTop() {
        if (firstVisibleItem > 1) {
            return false;
        }
        // An empty list counts as at the top; otherwise the first child's top must not sit above
        // the list padding, meaning it is not scrolled partly off.
        return 0 == getChildCount()
                || (getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= getListPaddingTop());
    }

    private void setHeaderHeight(int height) {
        // These are the LinearLayout params set in init; setLayoutParams requests a new layout at
        // the new height.
        ViewGroup.LayoutParams params = headerTextView.getLayoutParams();
        params.height = height;
        headerTextView.setLayoutParams(params);
    }
}
