/*
 * Describes one file entry as nine String fields with plain accessors, and instances are collected
 * in the fileList of UserResuambleUploadModel. No logic ties the fields together. Setting
 * oss_save_file_path does not change is_upload, so callers must update both themselves. Unset
 * fields read as null.
 */
package com.aldalix.yayixuetang.model;

public class UserResuambleUploadFileModel {
    private String id;
    private String task_id;
    private String local_file_path;
    /**
     * A string, not a boolean, so any test of upload status is a text comparison that must allow
     * for null.
     */
    private String is_upload;
    private String oss_save_file_path;
    /**
     * The three spare fields are never read by anything in this class; they are carried through
     * unchanged.
     */
    private String spare_first;
    private String spare_second;
    private String spare_third;
    private String file_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getLocal_file_path() {
        return local_file_path;
    }

    public void setLocal_file_path(String local_file_path) {
        this.local_file_path = local_file_path;
    }

    public String getIs_upload() {
        return is_upload;
    }

    public void setIs_upload(String is_upload) {
        this.is_upload = is_upload;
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

    public String getOss_save_file_path() {
        return oss_save_file_path;
    }

    public void setOss_save_file_path(String oss_save_file_path) {
        this.oss_save_file_path = oss_save_file_path;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }
}
