// Stand-in for the Aliyun little-video demo's OnStsResultListener: the answer to a token refresh.
package com.aliyun.apsara.alivclittlevideo.sts;

public interface OnStsResultListener {
    void onSuccess(StsTokenInfo info);

    void onFail();
}
