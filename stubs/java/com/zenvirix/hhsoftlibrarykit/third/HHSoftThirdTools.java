// Stand-in for the maker's third-party wrapper around the WeChat and Weibo SDKs, which can't be had
// here: a share call answers "not shared" (a failed ThirdShareEvent). Only a test's own call
// (postPayResultForTest) can report a payment as made.
package com.zenvirix.hhsoftlibrarykit.third;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class HHSoftThirdTools {
    private static final String TAG = "HHSoftThirdTools";
    private static HHSoftThirdTools instance;
    /** The app ids the app registers ("key_wechat_app_id", "key_sina_app_id"). */
    private static final Map<String, String> appIds = new HashMap<>();

    public static void init(Context context, Map<String, String> ids) {
        appIds.clear();
        if (ids != null) {
            appIds.putAll(ids);
        }
    }

    public static synchronized HHSoftThirdTools getInstance() {
        if (instance == null) {
            instance = new HHSoftThirdTools();
        }
        return instance;
    }

    /**
     * No share SDK is here, so nothing is shared: the call answers with a failed ThirdShareEvent.
     */
    public void thirdShare(int platform, HHSoftShareInfo info) {
        Log.i(TAG, "sharing to platform " + platform + " is not available here: not shared");
        EventBus.getDefault().post(new Event.ThirdShareEvent(Event.RESULT_FAILED));
    }

    /**
     * For tests only; nothing in the app calls it. Posts a pay result on the main thread, as the pay
     * SDKs' results arrive, e.g. Event.RESULT_SUCCESS for a payment the test makes.
     */
    public static void postPayResultForTest(final int payResult) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Event.ThirdPayEvent(payResult));
            }
        });
    }
}
