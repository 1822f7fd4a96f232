// Stand-in for the Aliyun short-video SDK's VideoCodecs enum (encoder choice).
package com.aliyun.svideo.sdk.external.struct.encoder;

/**
 * Only H264_HARDWARE here; the SDK also offers software encoders.
 */
public enum VideoCodecs {
    H264_HARDWARE
}
