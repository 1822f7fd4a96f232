/*
 * Reads and writes string values in one private preferences file named "YaYiXueTang". Writes use
 * commit, which stores synchronously, and the map overload saves every entry in a single commit.
 * Reads treat a stored empty string like a missing key and fall back to a default.
 */
package com.zenvirix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * sp进行数据存储
 */
public class SharedPreferencesUtils {
    /**
     * 获取sp操作
     *
     * @param context 上下文对象
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("YaYiXueTang", Context.MODE_PRIVATE);
    }

    /**
     * 获取编辑者
     *
     * @param context 上下文对象
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static void saveInfo(Context context, String key, String info) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, info);
        editor.commit();
    }

    public static void saveInfo(Context context, Map<String, String> map) {
        SharedPreferences.Editor editor = getEditor(context);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public static String getInfo(Context context, String key) {
        return getInfo(context, key, "");
    }

    public static String getInfo(Context context, String key, String defValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Reading with "" and then testing for emptiness means a missing key and a key stored as
        // "" both return defValue; a stored "" with defValue "1" returns "1".
        String value = preferences.getString(key, "");
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    /**
     * 一次性获取多个数据
     *
     * @param context 上下文对象
     * @param map     存取的map
     */
    public static Map<String, String> getInfo(Context context, Map<String, String> map) {
        SharedPreferences preferences = getSharedPreferences(context);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String info = preferences.getString(entry.getKey(), "");
            if (!TextUtils.isEmpty(info)) {
                map.put(entry.getKey(), info);
            }
        }
        return map;
    }
}
