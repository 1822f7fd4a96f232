/*
 * Reads the package's own PackageInfo on each call and turns a missing package into fallback
 * values instead of an exception.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version, as the package manager reports it.
 */
public class HHSoftAppUtils {

    /**
     * The versionName of the app's package, or "" when it cannot be read.
     */
    public static String appVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Covers both a failed lookup and a package without a versionName, so callers never get
        // null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The versionCode of the app's package, or 0 when it cannot be read.
     */
    public static int appVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // A fallback of 0 cannot be told apart from a real versionCode of 0.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic info only, which already holds both version fields; the
            // only exception caught is an unknown package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
