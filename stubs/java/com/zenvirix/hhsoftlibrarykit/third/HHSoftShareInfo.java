// Stand-in for the share description bean of the maker's third-party wrapper (WeChat and Weibo
// sharing can't be had here).
package com.zenvirix.hhsoftlibrarykit.third;

import android.app.Activity;
import android.graphics.Bitmap;

public class HHSoftShareInfo {
    private Activity activity;
    private Bitmap thumpBitmap;
    private String linkUrl;
    private String shareTitle;
    private String shareDesc;
    private String localImagePath;
    /** 0 = web page (title, description, link, thumbnail), 1 = image only. */
    private int wechatShareType;
    private int weiboShareType;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Bitmap getThumpBitmap() {
        return thumpBitmap;
    }

    public void setThumpBitmap(Bitmap thumpBitmap) {
        this.thumpBitmap = thumpBitmap;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setWechatShareType(int wechatShareType) {
        this.wechatShareType = wechatShareType;
    }

    public void setWeiboShareType(int weiboShareType) {
        this.weiboShareType = weiboShareType;
    }
}
