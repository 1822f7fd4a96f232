// Stand-in for the Aliyun little-video demo's StsInfoManager. The tokens come from that demo's
// server, which can't be had: a refresh answers onFail on the main thread.
package com.aliyun.apsara.alivclittlevideo.sts;

import android.os.Handler;
import android.os.Looper;

public class StsInfoManager {
    private static final StsInfoManager INSTANCE = new StsInfoManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static StsInfoManager getInstance() {
        return INSTANCE;
    }

    public void refreshStsToken(final OnStsResultListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail();
            }
        });
    }
}
