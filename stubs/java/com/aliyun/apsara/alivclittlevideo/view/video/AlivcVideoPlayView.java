// Stand-in for the Aliyun little-video demo's AlivcVideoPlayView, the feed's swipe player. It
// shows the videos one page at a time (cover, title, overlay) through AlivcVideoListView and
// passes swipes and taps on to the app's listeners; nothing is decoded or played. A video counts
// as played (the record listener hears its id) when it is shown while the view is resumed; a long
// press on its cover asks the delete listener.
package com.aliyun.apsara.alivclittlevideo.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.apsara.alivclittlevideo.R;
import com.aliyun.apsara.alivclittlevideo.sts.IndexReportClickLintener;
import com.aliyun.apsara.alivclittlevideo.sts.StsTokenInfo;
import com.aliyun.apsara.alivclittlevideo.view.video.videolist.AlivcVideoListView;
import com.aliyun.apsara.alivclittlevideo.view.video.videolist.LittleVideoListAdapter;

import java.util.List;

public class AlivcVideoPlayView extends FrameLayout {

    public interface OnVideoRecordListener {
        void addRecord(String videoId);
    }

    public interface OnVideoDeleteListener {
        void onDeleteClick(BaseVideoSourceModel video);
    }

    private final AlivcVideoListView listView;
    private OnVideoRecordListener videoRecordListener;
    private OnVideoDeleteListener videoDeleteListener;
    private StsTokenInfo stsInfo;
    private boolean resumed;
    private BaseVideoSourceModel played;

    public AlivcVideoPlayView(Context context) {
        this(context, null);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new AlivcVideoListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnPageChangeListener(new AlivcVideoListView.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                played = null;
                play();
            }
        });
        listView.getPageView().findViewById(R.id.alivc_little_video_cover).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BaseVideoSourceModel video = listView.getCurrentVideo();
                if (videoDeleteListener == null || video == null) {
                    return false;
                }
                videoDeleteListener.onDeleteClick(video);
                return true;
            }
        });
    }

    private void play() {
        BaseVideoSourceModel video = listView.getCurrentVideo();
        if (!resumed || video == null || video == played) {
            return;
        }
        played = video;
        if (videoRecordListener != null) {
            videoRecordListener.addRecord(video.getVideoId());
        }
    }

    public void onResume() {
        resumed = true;
        play();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        videoRecordListener = null;
        videoDeleteListener = null;
        listView.setOnRefreshDataListener(null);
        listView.setOnOverlayClickListener(null);
    }

    public void isNeedPullToRefresh(boolean need) {
        listView.setPullToRefresh(need);
    }

    public void setOnRefreshDataListener(AlivcVideoListView.OnRefreshDataListener listener) {
        listView.setOnRefreshDataListener(listener);
    }

    public void setIndexReportClickLintener(IndexReportClickLintener listener) {
        listView.setOnOverlayClickListener(listener);
    }

    public void addVideoRecord(OnVideoRecordListener listener) {
        videoRecordListener = listener;
    }

    public void setOnVideoDeleteListener(OnVideoDeleteListener listener) {
        videoDeleteListener = listener;
    }

    /** Keeps the credentials a player would use; nothing here plays. */
    public void refreshStsInfo(StsTokenInfo info) {
        stsInfo = info;
    }

    public void refreshVideoList(List<? extends BaseVideoSourceModel> list) {
        listView.setData(list, 0);
    }

    public void refreshVideoList2(List<? extends BaseVideoSourceModel> list, int position) {
        listView.setData(list, position);
    }

    public void addMoreData(List<? extends BaseVideoSourceModel> list) {
        listView.addData(list);
    }

    public void removeCurrentPlayVideo() {
        listView.removeCurrent();
    }

    /** Sets the follow state of every video of the user and shows it. */
    public void refreshFollowState(String isFollow, String userId) {
        for (BaseVideoSourceModel video : listView.getAdapter().getDataList()) {
            if (video.getUser() != null && userId != null && userId.equals(video.getUser().getUserId())
                    && video.getUserVideoNum() != null) {
                video.getUserVideoNum().setIsFollow(isFollow);
            }
        }
        listView.rebind();
    }

    /** Takes the user's videos out of the list. */
    public void removeNoFollowList(String userId) {
        listView.removeUser(userId);
    }

    public LittleVideoListAdapter getmVideoAdapter() {
        return listView.getAdapter();
    }
}
