/*
 * Hosts an IndexRecommendFragment in detail-list mode and passes on what it was launched with: the
 * video list, start position, page index, detail type and class id. The header bar is hidden, so
 * the fragment fills the page.
 */
package com.aldalix.yayixuetang.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.fragment.IndexRecommendFragment;

import java.io.Serializable;
import java.util.List;

public class VideoDetailVideoListActivity extends HHSoftUIBaseActivity{
    private IndexRecommendFragment indexRecommendFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setVisibility(View.GONE);
        // The list arrives as a Serializable extra and goes to the fragment unchanged. Position
        // defaults to 0 when the caller sets none.
        List intentlist = (List) getIntent().getSerializableExtra("video_list");
        int position = getIntent().getIntExtra("position", 0);
        View convertView = View.inflate(getPageContext(), R.layout.activity_order_video_list,null);
        indexRecommendFragment = new IndexRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_list", (Serializable) intentlist);
        bundle.putBoolean("is_detail",true);
        bundle.putBoolean("is_detail_list",true);
        bundle.putInt("position",position);
        bundle.putString("detailType",getIntent().getStringExtra("detailType"));
        // pageIndex defaults to 1 when the caller gave none.
        bundle.putInt("pageIndex",getIntent().getIntExtra( "pageIndex",1));
        bundle.putString("class_id", getIntent().getStringExtra("class_id"));
        indexRecommendFragment.setArguments(bundle);
        // commit() only schedules the transaction, so the layout holding fg_order_video_list is
        // attached on the next line before the fragment is actually placed into it.
        getSupportFragmentManager().beginTransaction().add(R.id.fg_order_video_list,indexRecommendFragment).commit();
        containerView().addView(convertView);
    }
}
