/*
 * Holds the id and time of a newly posted comment as plain strings, with getters and setters and
 * no other logic.
 */
package com.aldalix.yayixuetang.model;

/**
 * 发表评论成功后返回的评论信息
 */
public class CommentSuccessInfo {
    /**
     * 评论id
     */
    private String commentID;
    /**
     * 评论时间
     */
    private String commentTime;

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
