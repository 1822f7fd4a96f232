/*
 * Models one top-level comment with its author, text, like data and counts, plus state for paging
 * and showing its replies, which are held as CommentSecondInfo items.
 */
package com.aldalix.yayixuetang.model;

import java.util.List;

/**
 * 视频评论详情
 */

public class CommentFirstInfo {

	private String nickName;// 用户昵称	
	private String headImg;// 用户头像	
	private String userID;// 用户id	
	private String videoCommentID;// 评论id	
	/**
	 * Counts and the praise flag are strings, so parse them before doing math and compare them
	 * with equals.
	 */
	private String praiseNum;// 点赞数
	private String addTime;// 评论时间
	private String commentContent;//评论内容
	private String secondLevelCommentNum;//二级评论数量

	/**
	 * Defaults to 0; no meaning for any value is defined in this class.
	 */
	private int secondCommentBottomShowState;//二级评论标签状态
	/**
	 * Explicitly starts at 0 and changes only through setSecondPageIndex, so paging state lasts as
	 * long as this object does.
	 */
	private int secondPageIndex=0;//二级评论页数
	/**
	 * Null until set; the getter returns the stored list itself, so adding to it changes this
	 * comment's replies in place.
	 */
	private List<CommentSecondInfo> secondCommentList;//二级评论详情
	private String isPraise;//是否点赞

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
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

	public List<CommentSecondInfo> getSecondCommentList() {
		return secondCommentList;
	}

	public void setSecondCommentList(List<CommentSecondInfo> secondCommentList) {
		this.secondCommentList = secondCommentList;
	}

	public int getSecondCommentBottomShowState() {
		return secondCommentBottomShowState;
	}

	public void setSecondCommentBottomShowState(int secondCommentBottomShowState) {
		this.secondCommentBottomShowState = secondCommentBottomShowState;
	}

	public int getSecondPageIndex() {
		return secondPageIndex;
	}

	public void setSecondPageIndex(int secondPageIndex) {
		this.secondPageIndex = secondPageIndex;
	}
}
