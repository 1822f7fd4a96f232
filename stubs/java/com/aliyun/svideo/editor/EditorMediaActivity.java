// Stand-in for the Aliyun short-video editor's import screen (EditorMediaActivity). There is no
// media picker or editor: tapping its import button writes a placeholder video with a cover and
// hands them back (see AlivcSvideoOutput).
package com.aliyun.svideo.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aliyun.svideo.R;
import com.aliyun.svideo.base.AlivcSvideoOutput;
import com.aliyun.svideo.editor.bean.AlivcEditInputParam;

public class EditorMediaActivity extends Activity {
    private static final String KEY_PARAM = "alivc_edit_input_param";
    private static final int DURATION = 2000;

    public static void startImport(Context context, AlivcEditInputParam param) {
        Intent intent = new Intent(context, EditorMediaActivity.class);
        intent.putExtra(KEY_PARAM, param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alivc_svideo_activity_import);
        findViewById(R.id.alivc_svideo_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlivcSvideoOutput.deliver(EditorMediaActivity.this, "edit/", DURATION);
            }
        });
    }
}
