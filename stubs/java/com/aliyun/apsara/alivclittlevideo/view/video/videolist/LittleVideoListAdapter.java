// Stand-in for the adapter of the Aliyun little-video demo's feed list: holds the feed's videos
// and fills a page (layout alivc_little_item_video) with one of them.
package com.aliyun.apsara.alivclittlevideo.view.video.videolist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.apsara.alivclittlevideo.R;
import com.aliyun.apsara.alivclittlevideo.view.video.BaseVideoSourceModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain holder of the list and a binder for the one page, not a RecyclerView adapter;
 * getDataList hands out the live list, which AlivcVideoListView edits directly.
 */
public class LittleVideoListAdapter {
    private final List<BaseVideoSourceModel> dataList = new ArrayList<>();

    public List<BaseVideoSourceModel> getDataList() {
        return dataList;
    }

    void bind(View page, BaseVideoSourceModel model) {
        ImageView cover = page.findViewById(R.id.alivc_little_video_cover);
        Glide.with(cover).load(model.getVideoCover()).into(cover);
        ((TextView) page.findViewById(R.id.alivc_little_video_title)).setText(model.getVideoTitle());

        BaseVideoSourceModel.UserBean user = model.getUser();
        String userName = user == null ? null : user.getUserName();
        ((TextView) page.findViewById(R.id.alivc_little_video_user)).setText(TextUtils.isEmpty(userName) ? "" : "@" + userName);

        BaseVideoSourceModel.UserVideo video = model.getUserVideoNum();
        if (video == null) {
            video = new BaseVideoSourceModel.UserVideo();
        }
        ImageView head = page.findViewById(R.id.iv_main_video_head);
        Glide.with(head).load(video.getHeadImg())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.alivc_little_head_placeholder))
                .into(head);

        TextView follow = page.findViewById(R.id.tv_main_video_follow);
        follow.setVisibility(View.VISIBLE);
        follow.setText("1".equals(video.getIsFollow()) ? R.string.alivc_little_followed : R.string.alivc_little_follow);

        TextView like = page.findViewById(R.id.iv_main_video_like);
        like.setText(count(video.getVideoCollectNum()));
        like.setCompoundDrawablesWithIntrinsicBounds(0, "1".equals(video.getIsCollect()) ? R.drawable.main_vider_like : R.drawable.main_vider_unlike, 0, 0);
        ((TextView) page.findViewById(R.id.iv_main_video_comment)).setText(count(video.getCommentNum()));

        String goodsID = video.getGoodsID();
        boolean hasGoods = !TextUtils.isEmpty(goodsID) && !"0".equals(goodsID);
        page.findViewById(R.id.ll_goods).setVisibility(hasGoods ? View.VISIBLE : View.GONE);
        ((TextView) page.findViewById(R.id.alivc_little_goods_name)).setText(video.getGoodsName());

        page.findViewById(R.id.iv_main_more_back).setVisibility(video.isDetail() ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.iv_main_more_report).setEnabled(true);
    }

    private static String count(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }
}
