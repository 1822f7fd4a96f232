/*
 * Holds one version-check reply as strings only, each with a getter and a setter and nothing else.
 * No field is validated or converted, and all start null. Because isMustUpdate and versionNum are
 * text, callers compare with equals or parse first; as text, "10" sorts before "9".
 */
package com.zenvirix.util.version;

/**
 * 版本检测接口返回的版本信息
 */
public class CheckVersionModel {
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 是否强制更新 0代表非强更新 1代表强制更新
     */
    private String isMustUpdate;
    /**
     * app下载链接
     */
    private String itunesUrl;
    /**
     * 更新内容
     */
    private String updateContent;
    /**
     * 版本号
     */
    private String versionNum;
    /**
     * 版本名字
     */
    private String versionName;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returned as received and null when never set, so a comparison written as "1".equals(...)
     * cannot throw.
     */
    public String getIsMustUpdate() {
        return isMustUpdate;
    }

    public void setIsMustUpdate(String isMustUpdate) {
        this.isMustUpdate = isMustUpdate;
    }

    public String getItunesUrl() {
        return itunesUrl;
    }

    public void setItunesUrl(String itunesUrl) {
        this.itunesUrl = itunesUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
