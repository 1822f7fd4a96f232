// Stand-in for the Aliyun short-video SDK's display (scale) mode setting of the editor.
package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Only SCALE here; the SDK's enum also has FILL.
 */
public enum VideoDisplayMode {
    SCALE
}
