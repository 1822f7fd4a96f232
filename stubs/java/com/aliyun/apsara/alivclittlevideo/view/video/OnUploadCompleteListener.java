// Stand-in for the Aliyun little-video demo's OnUploadCompleteListener: the outcome of an upload.
package com.aliyun.apsara.alivclittlevideo.view.video;

public interface OnUploadCompleteListener {
    void onSuccess(String videoId, String imagePath, String videoPath);

    void onFailure(String code, String message);
}
