/*
 * Wraps a whole comment page: a total count kept as text and the list of top-level comments.
 */
package com.aldalix.yayixuetang.model;

import java.util.List;

/**
 * 视频评论全部页面
 */

public class CommentAllInfo {

	/**
	 * Text, so parse it before arithmetic; null until set.
	 */
	private  String commentNum;//评论数
	private List<CommentFirstInfo> videoCommentList;//视频评论列表

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public List<CommentFirstInfo> getVideoCommentList() {
		return videoCommentList;
	}

	public void setVideoCommentList(List<CommentFirstInfo> videoCommentList) {
		this.videoCommentList = videoCommentList;
	}
}
