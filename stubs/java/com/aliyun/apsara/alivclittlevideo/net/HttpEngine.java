// Stand-in for the Aliyun little-video demo's HttpEngine: only its result callback type is used.
package com.aliyun.apsara.alivclittlevideo.net;

public class HttpEngine {

    public interface HttpResponseResultCallback<T> {
        void onResponse(boolean success, String msg, T response);
    }
}
