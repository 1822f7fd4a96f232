/*
 * Formats dates with a new SimpleDateFormat in the default locale on every call.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates written as text with a SimpleDateFormat pattern, such as "yyyy-MM-dd HH:mm:ss".
 */
public class HHSoftDateUtils {

    /**
     * The current time in the given pattern.
     */
    public static String currentDateString(String pattern) {
        return convertDateToString(new Date(), pattern);
    }

    /**
     * The date in the given pattern.
     */
    public static String convertDateToString(Date date, String pattern) {
        // Because each call makes its own formatter, no instance is shared between threads; the
        // default locale decides localized parts such as month names, and an invalid pattern
        // throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
