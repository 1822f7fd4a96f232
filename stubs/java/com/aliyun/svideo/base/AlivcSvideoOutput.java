// Stand-in for what the Aliyun short-video recorder and editor produce: with no camera or encoder,
// they write a small placeholder video file and a one-colour cover, and hand back the file, its
// duration and cover as result extras ("videoPath", "duration" in ms, "thumbnail"). Started with
// no caller waiting for a result, they pass the same extras to the registered publish activity.
package com.aliyun.svideo.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class AlivcSvideoOutput {
    public static final String KEY_VIDEO_PATH = "videoPath";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_THUMBNAIL = "thumbnail";

    /**
     * Writes the placeholder video and its cover into Constants.SDCardConstants.getDir(activity) +
     * folder, then sets RESULT_OK with their extras, starts the publish activity if nobody waits
     * for the result, and finishes the activity.
     */
    public static void deliver(Activity activity, String folder, long durationMs) {
        File dir = new File(Constants.SDCardConstants.getDir(activity) + folder);
        dir.mkdirs();
        long time = System.currentTimeMillis();
        File video = new File(dir, time + "_video.mp4");
        File cover = new File(dir, time + "_cover.png");
        try {
            write(video, ("placeholder video, " + durationMs + " ms\n").getBytes(Charset.forName("UTF-8")));
            Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0x33, 0x66, 0x99));
            OutputStream out = new FileOutputStream(cover);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
        } catch (IOException e) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_VIDEO_PATH, video.getAbsolutePath());
        data.putExtra(KEY_DURATION, durationMs);
        data.putExtra(KEY_THUMBNAIL, cover.getAbsolutePath());
        activity.setResult(Activity.RESULT_OK, data);
        String publish = AliyunSvideoActionConfig.getInstance().getPublishActivity();
        if (activity.getCallingActivity() == null && publish != null) {
            Intent intent = new Intent(data);
            intent.setClassName(activity, publish);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
