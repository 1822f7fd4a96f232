/*
 * Shows one video full screen by hosting an IndexRecommendFragment configured through its
 * arguments. It copies video_id, an optional cover_path, video_path and video_time_length from the
 * launching intent. It marks the fragment as a detail view that is not a list and adds it to the
 * inflated layout's container.
 */
package com.aldalix.yayixuetang.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.fragment.IndexRecommendFragment;

/**
 * 视频全屏播放界面
 */
public class VideoDetailActivity extends HHSoftUIBaseActivity {
    private IndexRecommendFragment indexRecommendFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏标题栏内容
        topViewManager().topView().setVisibility(View.GONE);
        //获取到视频列表的ID
        String video_id = getIntent().getStringExtra("video_id");

        View view = View.inflate(getPageContext(), R.layout.activity_order_video_list, null);
        indexRecommendFragment = new IndexRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("video_id", video_id);

        //封面地址
        String cover_path = getIntent().getStringExtra("cover_path");
        // An absent or empty cover_path extra leaves that key unset in the arguments.
        if (cover_path != null && !TextUtils.isEmpty(cover_path)) {
            bundle.putString("cover_path", cover_path);
        }
        bundle.putBoolean("is_detail", true);
        bundle.putBoolean("is_detail_list", false);

        String video_time_length = getIntent().getStringExtra("video_time_length");
        // Null extras become empty strings, so the fragment always finds video_path and
        // video_time_length set.
        video_time_length = video_time_length == null ? "" : video_time_length;
        bundle.putString("video_path", getIntent().getStringExtra("video_path") != null ? getIntent().getStringExtra("video_path") : "");
        bundle.putString("video_time_length", video_time_length);
        indexRecommendFragment.setArguments(bundle);

        // commit is asynchronous, so the layout added to the container on the next line is in
        // place when the transaction runs.
        getSupportFragmentManager().beginTransaction().add(R.id.fg_order_video_list, indexRecommendFragment).commit();
        containerView().addView(view);

    }
}
