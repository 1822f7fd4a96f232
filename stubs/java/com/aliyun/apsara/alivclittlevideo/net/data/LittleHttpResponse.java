// Stand-in for the Aliyun little-video demo's LittleHttpResponse: the reply types of its server.
package com.aliyun.apsara.alivclittlevideo.net.data;

public class LittleHttpResponse {

    public static class LittleMyVideoListResponse extends LittleHttpResponse {
    }

    public static class LittlePublishResponse extends LittleHttpResponse {
    }

    public static class LittleImageUploadAuthResponse extends LittleHttpResponse {
        public LittleImageUploadAuthInfo data;
    }

    public static class LittleVideoUploadAuthResponse extends LittleHttpResponse {
        public LittleVideoUploadAuthInfo data;
    }
}
