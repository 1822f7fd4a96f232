/*
 * Click handler for banner pages that passes the tapped position and the whole advert list to
 * ImageUtils.pictureBrowser, so browsing starts at the tapped picture.
 */
package com.aldalix.yayixuetang.utils.version;

import android.content.Context;
import android.view.View;

import com.zenvirix.customview.banner.view.BannerView;
import com.aldalix.yayixuetang.model.AdvertInfo;
import com.aldalix.yayixuetang.utils.ImageUtils;

import java.util.List;

/**
 * 点击轮播图：从点击的图片开始浏览全部图片
 */
public class CommonBannerAdvertClickListener implements BannerView.BannerPageClickListener {
    private final Context context;
    /**
     * Positions come from the banner, so this must be the same list the banner shows, or they
     * index the wrong advert.
     */
    private final List<AdvertInfo> list;

    public CommonBannerAdvertClickListener(Context context, List<AdvertInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onPageClick(View view, int position) {
        ImageUtils.pictureBrowser(context, position, list);
    }
}
