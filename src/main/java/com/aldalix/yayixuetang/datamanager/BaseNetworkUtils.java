/*
 * Sends form or multipart POST requests to ConstantParam.IP and turns each JSON reply into an
 * HHSoftBaseResponse before handing it to the caller. Both methods add the app version as
 * parameter "v", call the HHSoftNetworkUtils singleton, and split the body into code, msg and
 * result. The data managers then read result to fill the typed object.
 */
package com.aldalix.yayixuetang.datamanager;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftNetworkUtils;
import com.aldalix.yayixuetang.base.HuahanApplication;
import com.aldalix.yayixuetang.constant.ConstantParam;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;

public class BaseNetworkUtils {

    private static final String TAG = "BaseNetworkUtils";


    /**
     * 表单POST请求
     *
     * @param interfaceStr   接口名
     * @param params
     * @param responseResult
     * @param onError
     * @return
     */
    @SuppressLint("CheckResult")
    public static Call<String> requestResponse(String interfaceStr, Map<String, String> params, @NonNull BiConsumer<Call<String>, HHSoftBaseResponse> responseResult, @NonNull BiConsumer<Call<String>, Throwable> onError) {
        // Writes into the caller's map, so params must be non-null and mutable, and any "v"
        // already present is overwritten.
        params.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        return HHSoftNetworkUtils.getInstance().defaultPostRequestFormURLAsync(ConstantParam.IP, interfaceStr,
                params, null, (call, data) -> {
                    HHSoftLogUtils.i(TAG, "onResponse==" + interfaceStr + "==" + data);
                    // A body that is not a JSON object makes this constructor throw JSONException,
                    // so responseResult is not called.
                    JSONObject json = new JSONObject(data);
                    HHSoftBaseResponse responseBean = new HHSoftBaseResponse();
                    // Missing fields fall back to 0 and the empty string, so a reply without
                    // "code" looks like code 0, not the 100 that callers treat as success.
                    responseBean.code = json.optInt("code");
                    responseBean.msg = json.optString("msg");
                    // result stays a raw string; each data manager parses it only after checking
                    // code.
                    responseBean.result = json.optString("result");
                    responseResult.accept(call, responseBean);
                }, onError);
    }


    @SuppressLint("CheckResult")
    public static Call<String> requestResponseWithFile(String interfaceStr, Map<String, String> params, Map<String, String> files, @NonNull BiConsumer<Call<String>, HHSoftBaseResponse> responseResult, @NonNull BiConsumer<Call<String>, Throwable> onError) {
        params.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        List<MultipartBody.Part> filesList = new ArrayList<>();
        // A null or empty files map leaves filesList empty, and the request is still sent.
        if (files != null && files.size() > 0) {
            Iterator<Map.Entry<String, String>> it = files.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (it.hasNext()) {
                entry = it.next();
                // One part per entry, built from the entry's key and value.
                filesList.add(HHSoftNetworkUtils.toFileMultipartBodyPart(entry.getKey(), entry.getValue()));
            }
        }
        return HHSoftNetworkUtils.getInstance().defaultPostRequestFileURLAsync(ConstantParam.IP, interfaceStr,
                params, filesList, null, (call, data) -> {
                    // Same parsing as requestResponse, but this path writes no log line.
                    JSONObject json = new JSONObject(data);
                    HHSoftBaseResponse responseBean = new HHSoftBaseResponse();
                    responseBean.code = json.optInt("code");
                    responseBean.msg = json.optString("msg");
                    responseBean.result = json.optString("result");
                    responseResult.accept(call, responseBean);
                }, onError);
    }
}
