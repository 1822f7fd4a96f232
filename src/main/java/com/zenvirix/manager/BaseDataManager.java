/*
 * Wraps form POST requests and file downloads around the HHSoft network library. Both request
 * methods add the app version under "v" to the caller's map and send the request asynchronously.
 * They then parse the reply as JSON into a response holding code, msg and result, and pass it to
 * the success callback. downloadFile creates a Retrofit service and writes the response body to
 * disk inside the Rx chain. It reports the outcome to the listener from the Observer callbacks.
 */
package com.zenvirix.manager;

import android.text.TextUtils;
import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftDownloadListener;
import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitManager;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftNetworkUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftStreamUtils;
import com.zenvirix.manager.retrofit.ApiService;
import com.zenvirix.manager.retrofit.RxSchedulerHepler;
import com.aldalix.yayixuetang.base.HuahanApplication;
import com.aldalix.yayixuetang.utils.SystemUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 基础数据的网络请求管理类
 */
public class BaseDataManager {
	private static final String TAG = "BaseDataManager";

	/**
	 * 返回String的网络请求
	 * @param apiUrl 请求的地址
	 * @param params  请求的参数
	 * @param success success
	 * @param error  error
	 * @return Call<String>
	 */
	public static Call<String> requestResponse(String apiUrl, String paramsKey, Map<String,
			String> params, BiConsumer<Call<String>, HHSoftBaseResponse> success, BiConsumer<Call<String>,
			Throwable> error) {
		// Writes into the caller's map, so params must be non-null and mutable; any "v" the caller
		// set is overwritten.
		params.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
		return HHSoftNetworkUtils.getInstance().defaultPostRequestFormURLAsync(apiUrl, paramsKey, params, null, (call, s) -> {
			// A reply that is not JSON throws JSONException here, before success is called. A
			// missing "code" becomes 0, and missing "msg" or "result" become "". A nested object
			// or array in "result" is kept as its JSON text.
			JSONObject jsonObject = new JSONObject(s);
			HHSoftBaseResponse<String> response = new HHSoftBaseResponse<>();
			response.code = jsonObject.optInt("code");
			response.msg = jsonObject.optString("msg");
			response.result = jsonObject.optString("result");
			success.accept(call, response);
		}, error);
	}



	/**
	 * 返回String的网络请求,带文件上传
	 * @param apiUrl 请求的地址
	 * @param params  请求的参数
	 * @param success success
	 * @param error  error
	 * @return Call<String>
	 */
	public static Call<String> requestResponseWithFile(String apiUrl,String paramsKey, Map<String,
			String> params,Map<String,
			String> files, BiConsumer<Call<String>, HHSoftBaseResponse> success,
											  BiConsumer<Call<String>, Throwable> error) {
		params.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
		List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
		// A null or empty files map still sends the request, with an empty part list.
		if(files!=null&&files.size()>0){
			for(Map.Entry<String, String> entry:files.entrySet()){
				// Each map entry becomes one part, with the key and value passed in that order.
				MultipartBody.Part part = HHSoftNetworkUtils.toFileMultipartBodyPart(entry.getKey(), entry.getValue());
				multipartBodyParts.add(part);
			}
		}
		return HHSoftNetworkUtils.getInstance().defaultPostRequestFileURLAsync(apiUrl, paramsKey, params, multipartBodyParts, null, (call, s) -> {
			JSONObject jsonObject = new JSONObject(s);
			HHSoftBaseResponse<String> response = new HHSoftBaseResponse<>();
			response.code = jsonObject.optInt("code");
			response.msg = jsonObject.optString("msg");
			response.result = jsonObject.optString("result");
			success.accept(call, response);
		}, error);
	}


	/**
	 *  下载文件方法
	 * @param downloadUrl 下载的url
	 * @param saveFilePath 存贮路径
	 * @param listener 监听
	 */
	public static void downloadFile(String downloadUrl, String saveFilePath, HHSoftDownloadListener listener) {
		ApiService apiService = HHSoftRetrofitManager.getInstance()
			.create("http://api.sample-host.example/", ApiService.class);
		// The map step returns saveFilePath when the write reports true, and "" when it reports
		// false. onNext tells the two cases apart by that emptiness alone.
		apiService.downloadFile(downloadUrl)
			.map(responseBody -> HHSoftStreamUtils.writeStreamToFileWithListener(responseBody.byteStream(), saveFilePath,
					responseBody.contentLength(), listener) ? saveFilePath : "")
			.compose(RxSchedulerHepler.ioToMain())
			.subscribe(new Observer<String>() {
				@Override
				public void onSubscribe(Disposable d) {
					Log.i(TAG, "onSubscribe==");
				}

				@Override
				public void onNext(String filePath) {
					Log.i(TAG, "onNext==" + filePath);
					if (listener != null) {
						if (TextUtils.isEmpty(filePath)) {
							listener.onError("");
						} else {
							// The check is case-sensitive, so only names ending in lowercase
							// ".jpg" are passed to updateImageForAlbum.
							if (saveFilePath.endsWith(".jpg")) {
								SystemUtils.updateImageForAlbum(HuahanApplication.getMyApplicationContext(), saveFilePath);
							}
							listener.onCompleted();
						}
					}
				}

				@Override
				public void onError(Throwable e) {
					// Stream or network exceptions end here; they are logged and reported to the
					// listener.
					Log.i(TAG, "onError==" + Log.getStackTraceString(e));
					// With a null listener, a failure is only logged.
					if (listener != null) {
						listener.onError("");
					}
				}

				@Override
				public void onComplete() {
				}
			});
	}


}
