package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;

/**
 * Reads the library's own resources (res/values/hhsoft_ui.xml) by name. They are merged into the
 * application's package, which has no R class of this library's own.
 */
public class HHSoftResourceUtils {
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return 0 == id ? "" : context.getString(id);
    }
}
