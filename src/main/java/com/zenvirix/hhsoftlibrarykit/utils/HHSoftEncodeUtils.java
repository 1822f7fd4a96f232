/*
 * A single stateless static helper in which every failure ends in an empty string.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The server sends every string value Base64-encoded; this turns it back into text.
 */
public class HHSoftEncodeUtils {

    /**
     * Decodes Base64 into a UTF-8 string. An empty or null value, or one that is not Base64, gives "".
     */
    public static String decodeBase64(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Bytes that are not valid UTF-8 become replacement characters instead of failing;
            // only bad Base64 reaches the catch.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
