// Stand-in for the Aliyun short-video demo's ToastUtils (com.aliyun.svideo.common.utils):
// shows a short platform Toast.
package com.aliyun.svideo.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
