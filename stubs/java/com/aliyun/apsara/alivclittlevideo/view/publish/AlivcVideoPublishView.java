// Stand-in for the Aliyun little-video demo's AlivcVideoPublishView, the strip that shows an
// upload's progress over the feed. Uploads go to that demo's server, which can't be had, so none
// is ever running: it keeps the grants it is given and shows the outcome it is told.
package com.aliyun.apsara.alivclittlevideo.view.publish;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.apsara.alivclittlevideo.R;
import com.aliyun.apsara.alivclittlevideo.view.video.OnUploadCompleteListener;

public class AlivcVideoPublishView extends FrameLayout {
    private final TextView statusView;
    private OnAuthInfoExpiredListener onAuthInfoExpiredListener;
    private OnUploadCompleteListener onUploadCompleteListener;
    private String imageId;
    private String imageURL;
    private String imageUploadAddress;
    private String imageUploadAuth;
    private String videoUploadAddress;
    private String videoUploadAuth;
    private boolean publishing;

    public AlivcVideoPublishView(Context context) {
        super(context);
        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setBackgroundColor(0x99000000);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        statusView.setPadding(padding, padding, padding, padding);
        statusView.setVisibility(GONE);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setOnAuthInfoExpiredListener(OnAuthInfoExpiredListener listener) {
        onAuthInfoExpiredListener = listener;
    }

    public void setOnUploadCompleteListener(OnUploadCompleteListener listener) {
        onUploadCompleteListener = listener;
    }

    public void refreshImageUploadAuthInfo(String imageId, String imageURL, String uploadAddress, String uploadAuth) {
        this.imageId = imageId;
        this.imageURL = imageURL;
        this.imageUploadAddress = uploadAddress;
        this.imageUploadAuth = uploadAuth;
    }

    public void refreshVideoAuth(String uploadAddress, String uploadAuth) {
        this.videoUploadAddress = uploadAddress;
        this.videoUploadAuth = uploadAuth;
    }

    /**
     * Always false in this stub: showSuccess and showFailed clear publishing but nothing sets it,
     * so callers never see an upload in progress.
     */
    public boolean isPublishing() {
        return publishing;
    }

    public void showSuccess() {
        publishing = false;
        show(getResources().getString(R.string.alivc_little_publish_success));
    }

    public void showFailed(String message) {
        publishing = false;
        show(message);
    }

    private void show(String text) {
        statusView.setText(text);
        statusView.setVisibility(View.VISIBLE);
    }
}
