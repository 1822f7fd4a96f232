// Stand-in for the Aliyun short-video recorder's RenderingMode (which beauty renderer it uses).
package com.aliyun.svideo.recorder.bean;

public enum RenderingMode {
    Race
}
