/*
 * Builds each banner page as a center-cropped ImageView and loads the advert's bigImage into it.
 * BannerView calls createView and then onBind on the same holder, so the field set in the first
 * call is ready for the second.
 */
package com.aldalix.yayixuetang.utils.version;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenvirix.customview.banner.view.BannerView;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.AdvertInfo;

/**
 * 轮播图的每一页：显示图片的大图
 */
public class CommonBannerGalleryViewHolder implements BannerView.BannerViewHolder<AdvertInfo> {
    private ImageView imageView;

    /**
     * @param type 使用的页面：1 商品详情，3 视频的商品弹窗；各页面显示方式相同
     */
    public CommonBannerGalleryViewHolder(String type) {
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, AdvertInfo data) {
        // R.drawable.default_round_1_1 is passed as the default image alongside the image URL.
        HHSoftImageUtils.loadImage(context, R.drawable.default_round_1_1, data.bigImage(), imageView);
    }
}
