// Stand-in for the Aliyun short-video recorder's RecordCommon: copyRace would copy the beauty
// renderer's model files out of the assets; the stand-in recorder renders nothing, so there is
// nothing to copy.
package com.aliyun.svideo.recorder.util;

import android.content.Context;

public class RecordCommon {

    public static void copyRace(Context context) {
    }
}
