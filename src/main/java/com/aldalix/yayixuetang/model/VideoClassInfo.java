/*
 * Pairs an id string with a name string for one video class, with plain accessors and no
 * validation; both read as null until set.
 */
package com.aldalix.yayixuetang.model;

public class VideoClassInfo {
    private String videoClassID;
    private String videoClassName;

    public String getVideoClassName() {
        return videoClassName;
    }

    public void setVideoClassName(String videoClassName) {
        this.videoClassName = videoClassName;
    }

    public String getVideoClassID() {
        return videoClassID;
    }

    public void setVideoClassID(String videoClassID) {
        this.videoClassID = videoClassID;
    }
}
