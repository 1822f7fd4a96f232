/*
 * Models a reply comment: its own author, text and counts, the p-prefixed identity of the comment
 * it answers, and two nested lists of the same type, so replies can hold replies to any depth.
 */
package com.aldalix.yayixuetang.model;

import java.util.List;

/**
 * 二级评论数据
 */

public class CommentSecondInfo {

	/**
	 * The four p-prefixed fields describe the parent; nothing ties them to the parent's own
	 * fields, so each must be set separately.
	 */
	private String puserID;//上一级评论用户id
	private String pnickName;//上一级评论用户昵称
	private String pheadImg;//上一级评论用户头像
	private String pcommentID;//上一级评论id

	private String nickName;// 用户昵称	
	private String headImg;// 用户头像	
	private String userID;// 用户id
	private String videoCommentID;// 评论id
	private String praiseNum;// 点赞数	
	/**
	 * commentNum and secondLevelCommentNum are separate string counts; neither is derived from the
	 * size of the nested lists.
	 */
	private String commentNum;// 评论数	
	private String addTime;// 评论时间
	private String commentContent;//评论内容
	/**
	 * Each element is another CommentSecondInfo, so code walking the tree recurses and must stop
	 * at null or empty lists, null being the default.
	 */
	private List<CommentSecondInfo> videoCommentList;//递归实体类
	private String secondLevelCommentNum;//二级评论数
	/**
	 * A second nested list of the same type, kept apart from videoCommentList; both getters return
	 * the stored lists, not copies.
	 */
	private List<CommentSecondInfo> videoSecondCommentList;//视频评论列表
	/**
	 * Praise flag as a string, so compare it with equals.
	 */
	private String isPraise;//是否点赞

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getPheadImg() {
		return pheadImg;
	}

	public void setPheadImg(String pheadImg) {
		this.pheadImg = pheadImg;
	}

	public String getPnickName() {
		return pnickName;
	}

	public void setPnickName(String pnickName) {
		this.pnickName = pnickName;
	}

	public String getPuserID() {
		return puserID;
	}

	public void setPuserID(String puserID) {
		this.puserID = puserID;
	}

	public String getPcommentID() {
		return pcommentID;
	}

	public void setPcommentID(String pcommentID) {
		this.pcommentID = pcommentID;
	}

	public String getSecondLevelCommentNum() {
		return secondLevelCommentNum;
	}

	public void setSecondLevelCommentNum(String secondLevelCommentNum) {
		this.secondLevelCommentNum = secondLevelCommentNum;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getVideoCommentID() {
		return videoCommentID;
	}

	public void setVideoCommentID(String videoCommentID) {
		this.videoCommentID = videoCommentID;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public List<CommentSecondInfo> getVideoCommentList() {
		return videoCommentList;
	}

	public void setVideoCommentList(List<CommentSecondInfo> videoCommentList) {
		this.videoCommentList = videoCommentList;
	}

	public List<CommentSecondInfo> getVideoSecondCommentList() {
		return videoSecondCommentList;
	}

	public void setVideoSecondCommentList(List<CommentSecondInfo> videoSecondCommentList) {
		this.videoSecondCommentList = videoSecondCommentList;
	}
}
