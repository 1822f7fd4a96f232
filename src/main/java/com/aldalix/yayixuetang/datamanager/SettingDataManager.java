/*
 * Reports the user's device token to the server with one static request whose form map it builds
 * itself.
 */
package com.aldalix.yayixuetang.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Describe:系统处理
 */

public class SettingDataManager {

	/**
	 * 上传设备信息到服务器
	 * @param user_id 用户id
	 * @param deviceToken 详细信息
	 * @param onBiConsumer 成功监听
	 * @param onError 失败监听
	 */
	public static Call<String> updateDeviceState(String user_id, String deviceToken
			, BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onError){

		Map<String,String> param = new HashMap<>();
		param.put("user_id",user_id);
		param.put("device_token",deviceToken);
		// device_type and mark are the constant "1" on every call, so only user_id and
		// device_token change between calls.
		param.put("device_type","1");
		param.put("mark","1");

		return BaseNetworkUtils.requestResponse("app.system/updatedevicestate",param,onBiConsumer,onError);
	}
}
