// Stand-in for the Aliyun short-video SDK's VideoQuality enum (encoder quality setting).
package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Only SSD here; the SDK's enum also has lower qualities.
 */
public enum VideoQuality {
    SSD
}
