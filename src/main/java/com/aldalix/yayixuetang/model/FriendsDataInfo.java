/*
 * One Serializable record shape covering several kinds of row: friend accounts, collected and
 * followed users, tasks, uploaded videos with audit status, share text and store goods. Nothing
 * ties these groups together, so any field may be null. Every value is a string, counts and status
 * codes included, and videoList nests further records of this same type.
 */
package com.aldalix.yayixuetang.model;

import java.io.Serializable;
import java.util.List;

/**
 * 好友管理
 */

public class FriendsDataInfo implements Serializable{

    /**
     * Identity fields are null until a setter runs, since nothing in this class has a default.
     */
    private  String accountNumID;//账户id
    private  String nickName;//账户昵称
    private  String headImg;//用户头像
    /**
     * isUse, isCollect, isFollow, isSubmit and isTeacher are flags kept as strings, so test them
     * with equals against the expected value, not as booleans.
     */
    private  String isUse ;//是否启用

    /**
     * Elements are FriendsDataInfo themselves; serializing this object also serializes the list,
     * which works only if the List implementation is serializable.
     */
    private List<FriendsDataInfo> videoList;//数据列表
    private  String addTime;//添加时间
    private  String userID;//用户id
	private  String collectID;//收藏id

	 private  String storeType ;//店铺类型
	 /**
	  * videoCount, successCount, nowCount and canCount are numeric strings; Integer.parseInt
	  * throws NumberFormatException on null or non-digits, so default or check them before
	  * parsing.
	  */
	 private  String videoCount ;//任务数量
	 private  String successCount ;//成功参与任务商户人数
	 private  String nowCount ;//实际分成任务数量
	 private  String canCount ;//分成任务数量
	 private  String isSubmit ;//是否提交任务
	 /**
	  * A day count kept as text, so parse it before adding it to a date.
	  */
	 private  String giveMemberDaynum ;//赠送会员时间

	/**
	 * Length is kept as text in whatever form it was set; nothing converts it here.
	 */
	private  String videoTimeLength ;//视频时长

	private  String videoUrl ;//视频url
	private  String isCollect ;//是否收藏

	private  String isFollow ;//是否关注

	private String videoCover;//封面图
	private String videoPlayNum;//播放数量
	private String videoCollectNum;//收藏数量
	/**
	 * Compare the code as a string, so "1" and not 1; a value outside 1 to 3 has no meaning given
	 * here.
	 */
	private String auditState;//状态 1待审核 2已审核 3未审核通过
	private String videoID;//视频id
	private String videoTitle;//播放标题

	/**
	 * Pairs with auditState "3", the not-passed case.
	 */
	private String noPassReason;//没通过审核原因
	/**
	 * Totals are separate from the per-video videoPlayNum and videoCollectNum; neither set is
	 * computed from the other here.
	 */
	private String totalVideoNum;//视频总数
	private String totalVideoCollectNum;//总收藏数量
	private String totalVideoPlayNum;//总播放量
	private String shareContent;//分享内容

	/**
	 * Spelled commenNum throughout, so callers must use getCommenNum and setCommenNum.
	 */
	private String commenNum;// 评论数	

	/**
	 * Match these codes as strings, with equals.
	 */
	private String taskState;// 1=已领取，2=审核中（已提交审核信息），3=审核驳回

	/**
	 * Test with equals("1") for present and equals("0") for absent.
	 */
	private String exist;// 当前用户是否收藏了该商家用户 0=不存在 1存在

	/**
	 * Share title, content and URL are independent strings; none of them is checked for empty
	 * here.
	 */
	private String shareTitle;//分享标题

	private String shareUrl;//分享链接

	private String goodsName;//店铺商品名称

	private String goodsID;//店铺

	private  String isTeacher;//是否老师

	/**
	 * Accessors below are plain pass-throughs with no validation or copying; getVideoList returns
	 * the stored list itself.
	 */
	public String getCollectID() {
		return collectID;
	}

	public void setCollectID(String collectID) {
		this.collectID = collectID;
	}

	public String getExist() {
		return exist;
	}

	public void setExist(String exist) {
		this.exist = exist;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getIsTeacher() {
		return isTeacher;
	}

	public void setIsTeacher(String isTeacher) {
		this.isTeacher = isTeacher;
	}

	public String getTaskState() {
		return taskState;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public String getCommenNum() {
		return commenNum;
	}

	public void setCommenNum(String commenNum) {
		this.commenNum = commenNum;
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

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public String getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}

	public String getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(String successCount) {
		this.successCount = successCount;
	}

	public String getNowCount() {
		return nowCount;
	}

	public void setNowCount(String nowCount) {
		this.nowCount = nowCount;
	}

	public String getCanCount() {
		return canCount;
	}

	public void setCanCount(String canCount) {
		this.canCount = canCount;
	}

	public String getIsSubmit() {
		return isSubmit;
	}

	public void setIsSubmit(String isSubmit) {
		this.isSubmit = isSubmit;
	}

	public String getGiveMemberDaynum() {
		return giveMemberDaynum;
	}

	public void setGiveMemberDaynum(String giveMemberDaynum) {
		this.giveMemberDaynum = giveMemberDaynum;
	}

	public String getVideoTimeLength() {
		return videoTimeLength;
	}

	public void setVideoTimeLength(String videoTimeLength) {
		this.videoTimeLength = videoTimeLength;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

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

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getNoPassReason() {
		return noPassReason;
	}

	public void setNoPassReason(String noPassReason) {
		this.noPassReason = noPassReason;
	}

	public String getVideoPlayNum() {
		return videoPlayNum;
	}

	public void setVideoPlayNum(String videoPlayNum) {
		this.videoPlayNum = videoPlayNum;
	}

	public String getVideoCover() {
		return videoCover;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public String getVideoCollectNum() {
		return videoCollectNum;
	}

	public void setVideoCollectNum(String videoCollectNum) {
		this.videoCollectNum = videoCollectNum;
	}

	public String getAuditState() {
		return auditState;
	}

	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}

	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public String getTotalVideoPlayNum() {
		return totalVideoPlayNum;
	}

	public void setTotalVideoPlayNum(String totalVideoPlayNum) {
		this.totalVideoPlayNum = totalVideoPlayNum;
	}

	public String getTotalVideoCollectNum() {
		return totalVideoCollectNum;
	}

	public void setTotalVideoCollectNum(String totalVideoCollectNum) {
		this.totalVideoCollectNum = totalVideoCollectNum;
	}

	public String getTotalVideoNum() {
		return totalVideoNum;
	}

	public void setTotalVideoNum(String totalVideoNum) {
		this.totalVideoNum = totalVideoNum;
	}

	public String getAccountNumID() {
		return accountNumID;
	}

	public void setAccountNumID(String accountNumID) {
		this.accountNumID = accountNumID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public List<FriendsDataInfo> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<FriendsDataInfo> videoList) {
		this.videoList = videoList;
	}
}
