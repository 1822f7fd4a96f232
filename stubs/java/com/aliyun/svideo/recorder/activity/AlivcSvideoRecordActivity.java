// Stand-in for the Aliyun short-video recorder screen (AlivcSvideoRecordActivity). There is no
// camera or encoder: tapping its record button writes a placeholder video of the shortest
// duration the input params allow, with a cover, and hands them back (see AlivcSvideoOutput).
package com.aliyun.svideo.recorder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aliyun.svideo.R;
import com.aliyun.svideo.base.AlivcSvideoOutput;
import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam;

public class AlivcSvideoRecordActivity extends Activity {
    private static final String KEY_PARAM = "alivc_record_input_param";
    private static final int DEFAULT_DURATION = 2000;

    public static void startRecord(Context context, AlivcRecordInputParam param) {
        Intent intent = new Intent(context, AlivcSvideoRecordActivity.class);
        intent.putExtra(KEY_PARAM, param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alivc_svideo_activity_record);
        AlivcRecordInputParam param = (AlivcRecordInputParam) getIntent().getSerializableExtra(KEY_PARAM);
        final int duration = param != null && param.getMinDuration() > 0 ? param.getMinDuration() : DEFAULT_DURATION;
        findViewById(R.id.alivc_svideo_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlivcSvideoOutput.deliver(AlivcSvideoRecordActivity.this, "record/", duration);
            }
        });
    }
}
