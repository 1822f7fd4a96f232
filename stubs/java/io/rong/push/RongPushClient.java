// Stand-in for the Rong push client (not served by any registry): it keeps the push configuration;
// no push channel can be reached here, so no notification arrives.
package io.rong.push;

import android.content.Context;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private static PushConfig pushConfig;
    private static String appKey;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static void init(Context context, String key) {
        appKey = key;
    }
}
