// Stand-in for the encoding helpers of the update-app library fork (not served by any registry):
// Base64 decoding of the server's fields and 32-digit MD5, in their standard wire formats.
package com.vector.update_app;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HHEncryptUtils {

    /**
     * Decodes a Base64 (RFC 2045) string to UTF-8 text. Null or empty gives "", and a string that is
     * not Base64 comes back as it is.
     */
    public static String decodeBase64(String data) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return data;
        }
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String encodeMD5_32(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
