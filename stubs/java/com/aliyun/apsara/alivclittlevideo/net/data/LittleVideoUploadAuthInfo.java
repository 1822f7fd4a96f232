// Stand-in for the Aliyun little-video demo's LittleVideoUploadAuthInfo: a video upload grant.
package com.aliyun.apsara.alivclittlevideo.net.data;

public class LittleVideoUploadAuthInfo {
    private String uploadAddress;
    private String uploadAuth;

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }
}
