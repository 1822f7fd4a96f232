/*
 * Describes one home-page video: its id, cover, title, address, counts, publisher, follow and like
 * state, share text and linked product. Four extra fields describe the viewer's account rather
 * than the video, and are filled from the same home list response. Every scalar field is a String,
 * including counts and yes/no flags, so callers compare text and parse numbers themselves.
 * indexVideoList lets one instance carry a list of further instances. Cover and title override
 * BaseVideoSourceModel getters, which is how the video library reads them.
 */
package com.aldalix.yayixuetang.model;

import com.aliyun.apsara.alivclittlevideo.view.video.BaseVideoSourceModel;

import java.io.Serializable;
import java.util.List;

/**
 * 首页视频Model：首页列表接口返回时也带有游客观看时间和会员信息
 */
public class IndexVideoInfo extends BaseVideoSourceModel implements Serializable {
    /**
     * 游客可以观看的分钟数
     */
    private String loginMinutes;
    /**
     * 账号是否可用
     */
    private String isUse;
    /**
     * 会员剩余时间
     */
    private String timeDifference;
    /**
     * 是否是会员
     */
    private String isVip;
    /**
     * 视频id
     */
    private String videoID;
    /**
     * 发布者id
     */
    private String userID;
    /**
     * 点赞数
     */
    private String videoCollectNum;
    /**
     * 封面
     */
    private String videoCover;
    /**
     * 播放数
     */
    private String videoPlayNum;
    /**
     * 时长
     */
    private String videoTimeLength;
    /**
     * 标题
     */
    private String videoTitle;
    /**
     * 视频地址
     */
    private String videoUrl;
    /**
     * 发布者头像
     */
    private String headImg;
    /**
     * 发布者昵称
     */
    private String nickName;
    /**
     * 评论数
     */
    private String commentNum;
    /**
     * 是否点赞
     */
    private String isCollect;
    /**
     * 发布时间
     */
    private String addTime;
    /**
     * 是否是讲师
     */
    private String isTeacher;
    /**
     * 是否关注
     */
    private String isFollow;
    /**
     * 店铺类型
     */
    private String storeType;
    /**
     * 分享标题
     */
    private String shareTitle;
    /**
     * 分享内容
     */
    private String shareContent;
    /**
     * 分享链接
     */
    private String shareUrl;
    /**
     * 商品id
     */
    private String goodsID;
    /**
     * 商品名称
     */
    private String goodsName;
    /**
     * 视频列表
     */
    private List<IndexVideoInfo> indexVideoList;

    /**
     * loginMinutes, isUse, timeDifference and isVip come with the list response and describe the
     * account. They are stored exactly as received, so any numeric or boolean use must parse the
     * string.
     */
    public String getLoginMinutes() {
        return loginMinutes;
    }

    public void setLoginMinutes(String loginMinutes) {
        this.loginMinutes = loginMinutes;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(String timeDifference) {
        this.timeDifference = timeDifference;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getVideoCollectNum() {
        return videoCollectNum;
    }

    public void setVideoCollectNum(String videoCollectNum) {
        this.videoCollectNum = videoCollectNum;
    }

    /**
     * Overrides the BaseVideoSourceModel getter, so code working with the base type gets the cover
     * from this field.
     */
    @Override
    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoPlayNum() {
        return videoPlayNum;
    }

    public void setVideoPlayNum(String videoPlayNum) {
        this.videoPlayNum = videoPlayNum;
    }

    public String getVideoTimeLength() {
        return videoTimeLength;
    }

    public void setVideoTimeLength(String videoTimeLength) {
        this.videoTimeLength = videoTimeLength;
    }

    /**
     * Overrides the base getter in the same way, so the base type sees this title.
     */
    @Override
    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * isCollect, isTeacher and isFollow are strings, so a check must compare text rather than read
     * a boolean.
     */
    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(String isTeacher) {
        this.isTeacher = isTeacher;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * goodsID and goodsName are plain strings and are not checked for presence; a video with no
     * linked product may leave them null or empty.
     */
    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * The element type is this class itself. When the object is parsed by HHModelUtils, the
     * element class is read from this generic parameter, each element is parsed the same way, and
     * a missing array becomes an empty list rather than null.
     */
    public List<IndexVideoInfo> getIndexVideoList() {
        return indexVideoList;
    }

    /**
     * Stores the given list reference as is; null is accepted.
     */
    public void setIndexVideoList(List<IndexVideoInfo> indexVideoList) {
        this.indexVideoList = indexVideoList;
    }
}
