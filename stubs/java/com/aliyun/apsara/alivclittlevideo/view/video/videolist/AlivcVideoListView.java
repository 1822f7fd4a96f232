// Stand-in for the Aliyun little-video demo's AlivcVideoListView: shows the feed one video per
// page. Swiping up goes to the next video, or asks for more when on the last one; swiping down
// goes back, or asks for a refresh on the first one (if pull-to-refresh is on). Taps on the page's
// overlay views go to the click listener. Nothing is decoded or played.
package com.aliyun.apsara.alivclittlevideo.view.video.videolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.aliyun.apsara.alivclittlevideo.R;
import com.aliyun.apsara.alivclittlevideo.sts.IndexReportClickLintener;
import com.aliyun.apsara.alivclittlevideo.view.video.BaseVideoSourceModel;

import java.util.Iterator;
import java.util.List;

/**
 * Unlike the demo's list, which pages a RecyclerView and plays each video, this stub inflates a
 * single page and rebinds it to whichever video is current, hiding it when the list is empty.
 */
public class AlivcVideoListView extends FrameLayout {

    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Told each time a video becomes the shown one. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private static final int[] OVERLAY_IDS = {
            R.id.iv_main_video_head, R.id.tv_main_video_follow, R.id.iv_main_video_like,
            R.id.iv_main_video_comment, R.id.iv_main_video_share, R.id.iv_main_more_report,
            R.id.ll_goods, R.id.iv_main_more_back
    };

    private final LittleVideoListAdapter adapter = new LittleVideoListAdapter();
    private final View page;
    private final int touchSlop;
    private int current = -1;
    private boolean pullToRefresh = true;
    private OnRefreshDataListener refreshDataListener;
    private OnPageChangeListener pageChangeListener;
    private IndexReportClickLintener overlayClickListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public AlivcVideoListView(Context context) {
        this(context, null);
    }

    public AlivcVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        page = LayoutInflater.from(context).inflate(R.layout.alivc_little_item_video, this, false);
        page.setVisibility(GONE);
        addView(page);
        OnClickListener onOverlayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overlayClickListener != null && current >= 0) {
                    overlayClickListener.IndexReportClickListener(v, current);
                }
            }
        };
        for (int id : OVERLAY_IDS) {
            page.findViewById(id).setOnClickListener(onOverlayClick);
        }
    }

    public LittleVideoListAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentPosition() {
        return current;
    }

    /** The shown video, or null when the list is empty. */
    public BaseVideoSourceModel getCurrentVideo() {
        return current >= 0 ? adapter.getDataList().get(current) : null;
    }

    /** The page view: its cover takes long presses. */
    public View getPageView() {
        return page;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        refreshDataListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnOverlayClickListener(IndexReportClickLintener listener) {
        overlayClickListener = listener;
    }

    /** Replaces the list and shows the video at position (kept within the list). */
    public void setData(List<? extends BaseVideoSourceModel> list, int position) {
        List<BaseVideoSourceModel> data = adapter.getDataList();
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        show(Math.max(0, Math.min(position, data.size() - 1)));
    }

    /** Appends to the list; the shown video stays. */
    public void addData(List<? extends BaseVideoSourceModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        adapter.getDataList().addAll(list);
        if (current < 0) {
            show(0);
        }
    }

    public void removeCurrent() {
        if (current < 0) {
            return;
        }
        adapter.getDataList().remove(current);
        show(Math.min(current, adapter.getDataList().size() - 1));
    }

    /** Removes every video of the user; the shown one stays if it is not among them. */
    public void removeUser(String userId) {
        BaseVideoSourceModel shown = getCurrentVideo();
        int before = 0;
        int index = 0;
        Iterator<BaseVideoSourceModel> iterator = adapter.getDataList().iterator();
        while (iterator.hasNext()) {
            BaseVideoSourceModel model = iterator.next();
            if (model.getUser() != null && userId != null && userId.equals(model.getUser().getUserId())) {
                iterator.remove();
                if (index < current) {
                    before++;
                }
            }
            index++;
        }
        int size = adapter.getDataList().size();
        if (shown != null && adapter.getDataList().contains(shown)) {
            current -= before;
            rebind();
        } else {
            show(Math.min(Math.max(0, current - before), size - 1));
        }
    }

    /** Fills the page again from the shown video (after its data changed). */
    public void rebind() {
        if (current >= 0) {
            adapter.bind(page, adapter.getDataList().get(current));
        }
    }

    private void show(int position) {
        if (position < 0 || adapter.getDataList().isEmpty()) {
            current = -1;
            page.setVisibility(GONE);
            return;
        }
        current = position;
        page.setVisibility(VISIBLE);
        rebind();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    private void next() {
        if (current >= 0 && current < adapter.getDataList().size() - 1) {
            show(current + 1);
        } else if (refreshDataListener != null) {
            refreshDataListener.onLoadMore();
        }
    }

    private void previous() {
        if (current > 0) {
            show(current - 1);
        } else if (pullToRefresh && refreshDataListener != null) {
            refreshDataListener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(ev.getY() - downY);
                if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                // A swipe counts only on release and only past the larger of the touch slop and an
                // eighth of the view's height, e.g. 120 px on a 960 px view; the page does not
                // follow the finger.
                if (Math.abs(dy) > Math.max(touchSlop, getHeight() / 8)) {
                    if (dy < 0) {
                        next();
                    } else {
                        previous();
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
