/*
 * Static helpers that read a single value out of a JSON reply string, falling back to a default
 * instead of throwing when parsing fails. Most of them Base64-decode the value they find with
 * HHSoftEncodeUtils, but getParamInfo returns the raw string. The one-argument getResponceCode
 * delegates to the two-argument form with the key "code".
 */
package com.aldalix.yayixuetang.datamanager;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

    /**
     * @描述: 通过code获得返回码
     */
    public static int getResponceCode(String result) {
        return getResponceCode(result, "code");
    }

    /**
     * Returns the decoded value of key in jsonStr. An empty key, malformed JSON or a missing key
     * (getString throws) all yield "".
     */
    public static String parseFieldWithEecode(String jsonStr, String key) {
        String value = "";
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(!TextUtils.isEmpty(key)){
                value = HHSoftEncodeUtils.decodeBase64(jsonObj.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }


    /**
     * @描述: 通过key获得返回码
     */
    public static int getResponceCode(String result, String key) {
        // Stays -1 for an empty result or a JSONException, such as a missing key; for example,
        // {"code":"100"} gives 100.
        int code = -1;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                code = Integer.valueOf(jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * @描述：result内容没用{}的情况下，返回获得的信息，如果result是{}那么取key对应内容
     */
    public static String getResult(String result, String resultKey, String key) {
        String infoResult = "";
        try {
            JSONObject jsonObject = new JSONObject(result);

            infoResult = jsonObject.getString(resultKey);
            // With no key, the resultKey value itself is decoded. With a key, that value must be
            // JSON object text, and the key is read from inside it before decoding.
            if(TextUtils.isEmpty(key)){
                return HHSoftEncodeUtils.decodeBase64(infoResult);
            } else {
                JSONObject objectResult = new JSONObject(infoResult);
                return HHSoftEncodeUtils.decodeBase64(objectResult.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an inner value that is not JSON, returns "".
            infoResult = "";
        }
        return infoResult;
    }

    /**
     * 获取参数中的内容
     */
    public static String getParamInfo(String result, String key) {
        String point = "";
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString gives "" for a missing key, and the value is returned without Base64
                // decoding.
                point = jsonObject.optString(key);
                if (TextUtils.isEmpty(point)) {
                    return "";
                }
            } catch (JSONException e) {
                point = "";
                e.printStackTrace();
            }
        }
        return point;
    }

}
