// Stand-in for the Aliyun short-video SDK's CameraType enum (which camera records).
package com.aliyun.svideo.sdk.external.struct.recorder;

/**
 * Only FRONT here; the SDK's CameraType also has BACK.
 */
public enum CameraType {
    FRONT
}
