/*
 * Holds a user's id, nickname and avatar as strings. The field names match the underscored JSON
 * keys, so name-based parsing can fill them.
 */
package com.aldalix.yayixuetang.model;

/**
 * 用户简单信息（融云用户信息），字段名与接口返回的一致
 */
public class UserSimpleInfo {
    /**
     * 用户id
     */
    private String user_id;
    /**
     * 昵称
     */
    private String nick_name;
    /**
     * 头像
     */
    private String head_img;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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
}
