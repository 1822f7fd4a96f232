/*
 * Reads pixel sizes from the context's display metrics, and the real size from the window
 * manager's default display.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes in pixels.
 */
public class HHSoftScreenUtils {
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The usable height, without the system bars the display leaves out.
     */
    public static int screenHeight(Context context) {
        // On devices with on-screen navigation bars this is smaller than realScreenHeight.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The full physical height, system bars included.
     */
    public static int realScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics fills the metrics object in place with the size of the whole display.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
