/*
 * A bridge activity with no layout. startRecordForResult packs the snap parameters and a return
 * flag into its intent. onCreate copies the parameters into the recorder's input and starts
 * AlivcSvideoRecordActivity. onActivityResult either returns the recorded videoPath to the caller
 * or opens UploadVideoActivity with it. It always finishes once the recorder replies.
 */
package com.aldalix.yayixuetang.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aldalix.yayixuetang.activity.UploadVideoActivity;

/**
 * 录制视频：按参数打开阿里云录制界面，录好的视频返回给调用者，或者进入上传视频界面
 */
public class AliyunVideoRecorder extends Activity {
    private static final int REQUEST_RECORD = 1;
    private static final String KEY_RETURN_RESULT = "return_result";
    private static final String KEY_PARAM = "snap_video_param";

    /**
     * @param returnResult true 录制的视频路径（videoPath）返回给调用者；false 进入上传视频界面
     */
    public static void startRecordForResult(Activity activity, int requestCode, boolean returnResult, AliyunSnapVideoParam param) {
        Intent intent = new Intent(activity, AliyunVideoRecorder.class);
        intent.putExtra(KEY_RETURN_RESULT, returnResult);
        intent.putExtra(KEY_PARAM, param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the recorder was already started, and its reply still arrives in
        // onActivityResult; starting it again would open a second recorder.
        if (savedInstanceState != null) {
            return;
        }
        AliyunSnapVideoParam param = (AliyunSnapVideoParam) getIntent().getSerializableExtra(KEY_PARAM);
        // Only these seven settings are carried over from the snap parameters into the recorder
        // input.
        AlivcRecordInputParam inputParam = new AlivcRecordInputParam.Builder()
                .setResolutionMode(param.getResolutionMode())
                .setRatioMode(param.getRatioMode())
                .setMaxDuration(param.getMaxDuration())
                .setMinDuration(param.getMinDuration())
                .setVideoQuality(param.getVideoQuality())
                .setGop(param.getGop())
                .setVideoCodec(param.getVideoCodec())
                .build();
        Intent intent = new Intent(this, AlivcSvideoRecordActivity.class);
        intent.putExtra("alivc_record_input_param", inputParam);
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty reply sets no result, so the caller receives RESULT_CANCELED; in
        // every case the bridge closes below.
        if (resultCode == RESULT_OK && data != null) {
            if (getIntent().getBooleanExtra(KEY_RETURN_RESULT, false)) {
                setResult(RESULT_OK, new Intent().putExtra("videoPath", data.getStringExtra("videoPath")));
            } else {
                startActivity(new Intent(this, UploadVideoActivity.class).putExtra("videoPath", data.getStringExtra("videoPath")));
            }
        }
        finish();
    }
}
