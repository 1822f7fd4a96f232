// Stand-in for the Aliyun short-video demo's AliyunSvideoActionConfig (com.aliyun.svideo.base):
// remembers which activity publishes what the recorder and editor hand back.
package com.aliyun.svideo.base;

public class AliyunSvideoActionConfig {
    private static final AliyunSvideoActionConfig INSTANCE = new AliyunSvideoActionConfig();

    private String publishActivity;

    public static AliyunSvideoActionConfig getInstance() {
        return INSTANCE;
    }

    public void registerPublishActivity(String className) {
        publishActivity = className;
    }

    /** The registered publish activity's class name, or null. */
    public String getPublishActivity() {
        return publishActivity;
    }
}
