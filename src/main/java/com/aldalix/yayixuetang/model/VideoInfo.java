/*
 * Holds one video record as String fields, and can also nest further VideoInfo objects in
 * video_list, so the same type serves for a single item and for a container of items. Counts,
 * flags, states and lengths are all strings with plain getters and setters. Nothing here parses or
 * validates a value, or derives one field from another.
 */
package com.aldalix.yayixuetang.model;

import java.util.ArrayList;

public class VideoInfo {
    private String video_id;

    private String video_title;

    private String video_url;

    private String video_cover;

    /**
     * Length is kept as text in whatever unit and format it was set with; no conversion happens
     * here.
     */
    private String video_time_length;

    private String video_play_num;

    private String video_collect_num;

    /**
     * Not computed from video_collect_num or from the nested list; this total and
     * total_video_play_num change only through their setters.
     */
    private String total_video_collect_num;

    private String total_video_play_num;

    private String goods_id;

    /**
     * task_state, audit_state, is_submit and is_collect are strings, so state checks are text
     * comparisons, and a null field must be handled before any method is called on it.
     */
    private String task_state;

    private String give_member_daynum;

    private String audit_state;

    private String is_submit;

    private String video_count;

    private String no_passreason;

    private String head_img;

    private String nick_name;

    private String user_id;

    private String is_collect;

    /**
     * can_count, now_count and success_count are independent strings; no code here relates them to
     * one another.
     */
    private String can_count;

    private String now_count;

    private String success_count;

    /**
     * Entries may themselves hold lists, so code walking this field recursively must stop when
     * getVideo_list returns null, which is its value until a list is set.
     */
    private ArrayList<VideoInfo> video_list;

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public ArrayList<VideoInfo> getVideo_list() {
        return video_list;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getVideo_list.
     */
    public void setVideo_list(ArrayList<VideoInfo> video_list) {
        this.video_list = video_list;
    }

    public String getTask_state() {
        return task_state;
    }

    public void setTask_state(String task_state) {
        this.task_state = task_state;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getVideo_collect_num() {
        return video_collect_num;
    }

    public void setVideo_collect_num(String video_collect_num) {
        this.video_collect_num = video_collect_num;
    }

    public String getVideo_play_num() {
        return video_play_num;
    }

    public void setVideo_play_num(String video_play_num) {
        this.video_play_num = video_play_num;
    }

    public String getVideo_time_length() {
        return video_time_length;
    }

    public void setVideo_time_length(String video_time_length) {
        this.video_time_length = video_time_length;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getNo_passreason() {
        return no_passreason;
    }

    public void setNo_passreason(String no_passreason) {
        this.no_passreason = no_passreason;
    }

    public String getGive_member_daynum() {
        return give_member_daynum;
    }

    public void setGive_member_daynum(String give_member_daynum) {
        this.give_member_daynum = give_member_daynum;
    }

    public String getAudit_state() {
        return audit_state;
    }

    public void setAudit_state(String audit_state) {
        this.audit_state = audit_state;
    }

    public String getIs_submit() {
        return is_submit;
    }

    public void setIs_submit(String is_submit) {
        this.is_submit = is_submit;
    }

    public String getCan_count() {
        return can_count;
    }

    public void setCan_count(String can_count) {
        this.can_count = can_count;
    }

    public String getNow_count() {
        return now_count;
    }

    public void setNow_count(String now_count) {
        this.now_count = now_count;
    }

    public String getSuccess_count() {
        return success_count;
    }

    public void setSuccess_count(String success_count) {
        this.success_count = success_count;
    }

    public String getTotal_video_collect_num() {
        return total_video_collect_num;
    }

    public void setTotal_video_collect_num(String total_video_collect_num) {
        this.total_video_collect_num = total_video_collect_num;
    }

    public String getTotal_video_play_num() {
        return total_video_play_num;
    }

    public void setTotal_video_play_num(String total_video_play_num) {
        this.total_video_play_num = total_video_play_num;
    }

    public String getVideo_count() {
        return video_count;
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }
}
