// Stand-in for the Aliyun little-video demo's LittleVideoParamConfig: the folder and the settings
// the feed passes to the recorder and editor.
package com.aliyun.apsara.alivclittlevideo.constants;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

import java.io.File;

public class LittleVideoParamConfig {
    /** Sub-folder of the recorder's output folder for composed videos. */
    public static final String DIR_COMPOSE = "compose" + File.separator;

    public static class Editor {
        public static final VideoDisplayMode VIDEO_SCALE = VideoDisplayMode.SCALE;
        public static final VideoQuality VIDEO_QUALITY = VideoQuality.SSD;
    }

    public static class Recorder {
        public static final VideoQuality VIDEO_QUALITY = VideoQuality.SSD;
        public static final VideoCodecs VIDEO_CODEC = VideoCodecs.H264_HARDWARE;
    }
}
