// Stand-in for the Aliyun little-video demo's PublishActivity, which publishes what the recorder
// or editor made to that demo's server. It shows the cover it is given ("thumbnail" extra) and a
// publish button; publishing goes through LittleHttpManager, whose server can't be had, so it
// shows the failure it answers.
package com.aliyun.apsara.alivclittlevideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aliyun.apsara.alivclittlevideo.R;
import com.aliyun.apsara.alivclittlevideo.net.HttpEngine;
import com.aliyun.apsara.alivclittlevideo.net.LittleHttpManager;
import com.aliyun.apsara.alivclittlevideo.net.data.LittleHttpResponse;
import com.aliyun.apsara.alivclittlevideo.view.mine.AlivcLittleUserManager;
import com.bumptech.glide.Glide;

public class PublishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alivc_little_activity_publish);
        final String videoPath = getIntent().getStringExtra("videoPath");
        final String thumbnail = getIntent().getStringExtra("thumbnail");
        final long duration = getIntent().getLongExtra("duration", 0);
        ImageView cover = findViewById(R.id.alivc_little_publish_cover);
        Glide.with(this).load(thumbnail).into(cover);
        findViewById(R.id.alivc_little_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                LittleHttpManager.getInstance().videoPublish(
                        AlivcLittleUserManager.getInstance().getUserInfo(PublishActivity.this).getToken(),
                        "", thumbnail, "", videoPath, "", 0f, duration, 0, "",
                        new HttpEngine.HttpResponseResultCallback<LittleHttpResponse.LittlePublishResponse>() {
                            @Override
                            public void onResponse(boolean success, String msg, LittleHttpResponse.LittlePublishResponse response) {
                                if (success) {
                                    Toast.makeText(PublishActivity.this, R.string.alivc_little_publish_success, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(PublishActivity.this, getString(R.string.alivc_little_main_tip_publish_error) + msg, Toast.LENGTH_SHORT).show();
                                    findViewById(R.id.alivc_little_publish).setEnabled(true);
                                }
                            }
                        });
            }
        });
    }
}
