// Stand-in for the Aliyun little-video demo's LittleUserInfo: the demo's own user.
package com.aliyun.apsara.alivclittlevideo.net.data;

public class LittleUserInfo {
    private final String userId;
    private final String token;

    public LittleUserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
