/*
 * Parses the JSON of a push pass-through message into five string fields and exposes them
 * read-only through getters. obtainPushModel must run before any getter returns a value.
 */
package com.aldalix.yayixuetang.utils.getui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推透传消息的内容
 */
public class PushModel {
    /**
     * 推送类型 -1 账号在别处登录
     */
    private String type;
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 关联的id
     */
    private String logoid;
    /**
     * 详情链接
     */
    private String info_url;

    /**
     * 解析透传消息的JSON
     */
    public PushModel obtainPushModel(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object. optString then turns each
        // missing key into an empty string, not null.
        JSONObject object = new JSONObject(json);
        type = object.optString("type");
        title = object.optString("title");
        content = object.optString("content");
        logoid = object.optString("logoid");
        info_url = object.optString("info_url");
        // Returns itself, so a new instance can be created and filled in one expression.
        return this;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLogoid() {
        return logoid;
    }

    public String getInfo_url() {
        return info_url;
    }
}
