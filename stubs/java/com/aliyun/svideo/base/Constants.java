// Stand-in for the Aliyun short-video demo's Constants (com.aliyun.svideo.base): the folder the
// recorder and editor write to.
package com.aliyun.svideo.base;

import android.content.Context;

import java.io.File;

public class Constants {

    public static class SDCardConstants {

        /** The app's external files folder (its internal one when there is no external storage), ending in a separator. */
        public static String getDir(Context context) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            return dir.getAbsolutePath() + File.separator;
        }
    }
}
