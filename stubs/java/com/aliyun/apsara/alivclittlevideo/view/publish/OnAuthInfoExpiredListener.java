// Stand-in for the Aliyun little-video demo's OnAuthInfoExpiredListener: told when an upload
// grant has run out.
package com.aliyun.apsara.alivclittlevideo.view.publish;

public interface OnAuthInfoExpiredListener {
    void onImageAuthInfoExpired();

    void onVideoAuthInfoExpired(String videoId);
}
