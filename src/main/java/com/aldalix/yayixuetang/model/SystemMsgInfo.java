/*
 * Holds one system message as received: id, read flag, type and its image, title, content, time,
 * detail link and a related id. Every field is a String with a plain getter and setter. The read
 * flag and type are therefore compared as text, and addTime is not parsed here.
 */
package com.aldalix.yayixuetang.model;

/**
 * 系统消息Model
 */
public class SystemMsgInfo {
    /**
     * 消息id
     */
    private String infoID;
    /**
     * 是否已读 0未读 1已读
     */
    private String isRead;
    /**
     * 类型图片
     */
    private String typeImg;
    /**
     * 消息详情链接
     */
    private String infoUrl;
    /**
     * 时间
     */
    private String addTime;
    /**
     * 内容
     */
    private String content;
    /**
     * 消息类型
     */
    private String type;
    /**
     * 关联的id
     */
    private String logoID;
    /**
     * 标题
     */
    private String title;

    public String getInfoID() {
        return infoID;
    }

    public void setInfoID(String infoID) {
        this.infoID = infoID;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Setting this value changes only the local object.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public void setTypeImg(String typeImg) {
        this.typeImg = typeImg;
    }

    /**
     * The link is stored as given and is not validated.
     */
    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stored as a string with no link to the message type enforced here.
     */
    public String getLogoID() {
        return logoID;
    }

    public void setLogoID(String logoID) {
        this.logoID = logoID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
