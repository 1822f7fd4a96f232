/*
 * A thin wrapper over Log.i.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class HHSoftLogUtils {

    public static void i(String tag, String msg) {
        // Log.i rejects a null message, so null is logged as the text "null".
        Log.i(tag, msg == null ? "null" : msg);
    }
}
