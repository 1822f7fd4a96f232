/*
 * Groups a list of UserResuambleUploadFileModel entries under one record that has its own id, user
 * id, title, add time, duration, cover, two status strings and three spare fields. The record and
 * its files are linked only because the record holds the list. Nothing here copies the list or
 * checks that each entry's task_id matches this id. All scalar values are strings, and a record
 * never given a list returns null from getFileList.
 */
package com.aldalix.yayixuetang.model;

import java.util.ArrayList;

public class UserResuambleUploadModel {
    private String id;
    /**
     * The setter stores the caller's list reference, and the getter returns that same reference.
     * Adding or removing entries through either side therefore changes what every holder of this
     * object sees.
     */
    private ArrayList<UserResuambleUploadFileModel> fileList;
    private String user_id;
    /**
     * is_sync and is_uploading are independent strings; no code here keeps them consistent with
     * each other or with the is_upload values of the entries in fileList.
     */
    private String is_sync;
    private String is_uploading;
    private String title;
    private String add_time;
    private String spare_first;
    private String spare_second;
    private String spare_third;
    /**
     * Duration is text; converting it to a number or a time unit is left to the caller.
     */
    private String video_duration;
    private String cover;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(String is_sync) {
        this.is_sync = is_sync;
    }

    public String getIs_uploading() {
        return is_uploading;
    }

    public void setIs_uploading(String is_uploading) {
        this.is_uploading = is_uploading;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getSpare_first() {
        return spare_first;
    }

    public void setSpare_first(String spare_first) {
        this.spare_first = spare_first;
    }

    public String getSpare_second() {
        return spare_second;
    }

    public void setSpare_second(String spare_second) {
        this.spare_second = spare_second;
    }

    public String getSpare_third() {
        return spare_third;
    }

    public void setSpare_third(String spare_third) {
        this.spare_third = spare_third;
    }

    public ArrayList<UserResuambleUploadFileModel> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<UserResuambleUploadFileModel> fileList) {
        this.fileList = fileList;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
