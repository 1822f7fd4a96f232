// Stand-in for the maker's wrapper around the Alipay SDK, which can't be had here: a pay call answers
// unpaid (a failed ThirdPayEvent, posted on the main thread).
package com.zenvirix.hhsoftlibrarykit.third.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.third.Event;

import org.greenrobot.eventbus.EventBus;

public class HHSoftAlipayTools {
    private static HHSoftAlipayTools instance;

    public static synchronized HHSoftAlipayTools getInstance() {
        if (instance == null) {
            instance = new HHSoftAlipayTools();
        }
        return instance;
    }

    public void pay(Activity activity, String orderInfo) {
        Log.i("HHSoftAlipayTools", "Alipay is not available here: not paid");
        // The result arrives later on the main thread, as the SDK's does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Event.ThirdPayEvent(Event.RESULT_FAILED));
            }
        });
    }
}
