// Stand-in for the Aliyun little-video demo's Common: copies an assets folder into the app's
// external files folder on a background thread and reports the outcome on the main thread.
package com.aliyun.apsara.alivclittlevideo.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Common {

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile FileOperateCallback callback;
    private volatile boolean destroyed;

    private Common(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Common getInstance(Context context) {
        return new Common(context);
    }

    /** Starts copying assets/src into <external files>/dst; the callback set next hears the outcome. */
    public Common copyAssetsToSD(final String src, final String dst) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        final File target = new File(root, dst);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    copy(context.getAssets(), src, target);
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final String result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FileOperateCallback c = callback;
                        if (destroyed || c == null) {
                            return;
                        }
                        if (result == null) {
                            c.onSuccess();
                        } else {
                            c.onFailed(result);
                        }
                    }
                });
            }
        }).start();
        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    public void onDestroy() {
        destroyed = true;
        callback = null;
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        InputStream in;
        try {
            in = assets.open(path);
        } catch (IOException e) {
            // neither a folder with files nor a file: nothing to copy
            return;
        }
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
