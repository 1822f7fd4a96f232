/*
 * Scales by the display's metrics and rounds to the nearest pixel.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;

/**
 * Converts dp and sp sizes to pixels for the device's screen.
 */
public class HHSoftDensityUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds half up: 5 dp at density 1.5 is 7.5, plus 0.5 gives 8
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity also includes the user's font size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
