/*
 * Parses trimmed strings to int, float or double and returns the caller's default on any
 * exception, null input included; it also rounds a double to a fixed number of decimals as plain
 * text.
 */
package com.zenvirix.util;

import java.math.BigDecimal;

/**
 * 字符串与数字之间的转换，转换失败时返回默认值
 */
public class TurnsUtils {
    public static int getInt(String str, int defaultValue) {
        try {
            // " 42 " gives 42, while "4.2", "abc" or null give defaultValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float getFloat(String str, float defaultValue) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double getDouble(String str, double defaultValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 保留count位小数，四舍五入，如 12.345 保留1位为 "12.3"
     */
    public static String setDecimalCount(double value, int count) {
        // valueOf goes through Double.toString, so 2.675 with count 2 gives "2.68" and 2.5 with
        // count 0 gives "3"; a NaN or infinite value throws NumberFormatException here.
        return BigDecimal.valueOf(value).setScale(count, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
