// Stand-in for the Aliyun little-video demo's BaseVideoSourceModel: one video of the feed, with
// its author (UserBean) and its counts and links (UserVideo). A subclass gives the cover and
// title the feed shows.
package com.aliyun.apsara.alivclittlevideo.view.video;

import java.io.Serializable;

public abstract class BaseVideoSourceModel implements Serializable {
    private int id;
    private UserBean user;
    private UserVideo userVideoNum;

    /** The cover image (a URL or a file path) shown on the video's page. */
    public abstract String getVideoCover();

    /** The title shown on the video's page. */
    public abstract String getVideoTitle();

    public void setId(int id) {
        this.id = id;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public UserVideo getUserVideoNum() {
        return userVideoNum;
    }

    public void setUserVideoNum(UserVideo userVideoNum) {
        this.userVideoNum = userVideoNum;
    }

    /** The id held in getUserVideoNum(), or null before it is set. */
    public String getVideoId() {
        return userVideoNum == null ? null : userVideoNum.getVideoID();
    }

    public static class UserBean implements Serializable {
        private String userId;
        private String userName;
        private boolean myVideo;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public boolean isMyVideo() {
            return myVideo;
        }

        public void setMyVideo(boolean myVideo) {
            this.myVideo = myVideo;
        }
    }

    public static class UserVideo implements Serializable {
        private String commentNum;
        private String headImg;
        private String isCollect;
        private String videoID;
        private String videoCollectNum;
        private String addTime;
        private boolean detail;
        private String isTeacher;
        private String isFollow;
        private String goodsID;
        private String goodsName;
        private String shareTitle;
        private String shareUrl;
        private String shareContent;
        private String videoTimeLength;

        public String getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(String commentNum) {
            this.commentNum = commentNum;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public String getVideoID() {
            return videoID;
        }

        public void setVideoID(String videoID) {
            this.videoID = videoID;
        }

        public String getVideoCollectNum() {
            return videoCollectNum;
        }

        public void setVideoCollectNum(String videoCollectNum) {
            this.videoCollectNum = videoCollectNum;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        /** True on a detail page (which offers a back button). */
        public boolean isDetail() {
            return detail;
        }

        public void setDetail(boolean detail) {
            this.detail = detail;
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

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public void setVideoTimeLength(String videoTimeLength) {
            this.videoTimeLength = videoTimeLength;
        }
    }
}
