// Stand-in for the Aliyun little-video demo's LittleHttpManager, the client of that demo's own
// server (delete, upload auth, publish). That server can't be had: every request answers, on the
// main thread, that it failed and that the service is unavailable.
package com.aliyun.apsara.alivclittlevideo.net;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.apsara.alivclittlevideo.net.data.LittleHttpResponse;

public class LittleHttpManager {
    private static final String NO_SERVICE = "服务不可用";
    private static final LittleHttpManager INSTANCE = new LittleHttpManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LittleHttpManager getInstance() {
        return INSTANCE;
    }

    public void requestDeleteVideo(String token, String userId, String videoId,
                                   HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittleMyVideoListResponse> callback) {
        fail(callback);
    }

    public void requestImageUploadAuth(HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittleImageUploadAuthResponse> callback) {
        fail(callback);
    }

    public void refreshVideoUploadAuth(String videoId,
                                       HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittleVideoUploadAuthResponse> callback) {
        fail(callback);
    }

    public void videoPublish(String token, String videoId, String imagePath, String imageUrl, String videoPath,
                             String description, float cameraPosition, long duration, int ratio, String tags,
                             HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittlePublishResponse> callback) {
        fail(callback);
    }

    private <T> void fail(final HttpEngine.HttpResponseResultCallback<T> callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(false, NO_SERVICE, null);
            }
        });
    }
}
