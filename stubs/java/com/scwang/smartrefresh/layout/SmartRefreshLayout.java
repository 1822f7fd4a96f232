// Stand-in for SmartRefreshLayout (not served by any registry): a plain layout around its content
// (the first child) that reports a pull down at the content's top as a refresh and a pull up at its
// bottom as a load more, one at a time, until the matching finish call.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, this layout draws no header or footer and runs no spring-back animation.
 * While pulled, the content only shifts by half the pull, and on release a refresh or load more
 * starts at once.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ScrollBoundaryDecider boundaryDecider;
    private boolean enableLoadMore;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    /** How far a pull must go, in pixels, before it is reported. */
    private final int pullDistance;
    private float downY;
    private int pull = PULL_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    public RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        boundaryDecider = decider;
        return this;
    }

    /**
     * Here this only clears the flag, so the next pull can start; the library's finishRefresh also
     * animates its header away.
     */
    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    /**
     * Here this only clears the flag; the library's finishLoadMore also animates its footer back.
     */
    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canRefresh() {
        View content = content();
        if (content == null || refreshListener == null || refreshing || loading) {
            return false;
        }
        return boundaryDecider != null ? boundaryDecider.canRefresh(content)
                : !content.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        View content = content();
        if (content == null || !enableLoadMore || loadMoreListener == null || refreshing || loading) {
            return false;
        }
        boolean full = content.canScrollVertically(-1) || content.canScrollVertically(1);
        if (!full && !enableLoadMoreWhenContentNotFull) {
            return false;
        }
        return boundaryDecider != null ? boundaryDecider.canLoadMore(content)
                : !content.canScrollVertically(1);
    }

    /** Starts a pull once the finger has moved past the slop where the content can't scroll on. */
    private void detectPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && canRefresh()) {
                        pull = PULL_DOWN;
                    } else if (dy < -touchSlop && canLoadMore()) {
                        pull = PULL_UP;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detectPull(ev);
        return pull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detectPull(ev);
        if (pull == PULL_NONE) {
            // Keeps the gesture (a touch on no child) so a later move can still start a pull.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
        }
        View content = content();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger at half speed while pulled.
                content.setTranslationY((pull == PULL_DOWN ? Math.max(0, dy) : Math.min(0, dy)) / 2);
                break;
            case MotionEvent.ACTION_UP:
                content.setTranslationY(0);
                int direction = pull;
                pull = PULL_NONE;
                if (direction == PULL_DOWN && dy >= pullDistance) {
                    refreshing = true;
                    refreshListener.onRefresh(this);
                } else if (direction == PULL_UP && -dy >= pullDistance) {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                pull = PULL_NONE;
                break;
            default:
                break;
        }
        return true;
    }
}
