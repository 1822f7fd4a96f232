package com.aldalix.yayixuetang.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Static request builders for the video endpoints. Each one returns the Call the caller can keep
 * to cancel.
 */
public class VideoDataManager {

	/**
	 *  添加短视频（第二项）
	 * @param goodsId 产品id
	 * @param userId 用户id
	 * @param videoTitle 描述
	 * @param videoTimeLength 时长
	 * @param videoCover 封面
	 * @param videoUrl 视频地址
	 * @param videoClassId 分类id
	 * @param onBiConsumer 成功监听
	 * @param onError 失败监听
	 */
	public static Call<String> addVideo(String goodsId, String userId, String videoTitle, String videoTimeLength,
										String videoCover, String videoUrl, String videoClassId
			,BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onError){

		Map<String,String> param = new HashMap<>();
		param.put("goods_id",goodsId);
		param.put("user_id",userId);
		param.put("video_title",videoTitle);
		param.put("video_time_length",videoTimeLength);
		param.put("video_class_id",videoClassId);
		// Both URLs get the fixed media host prepended, so callers pass a path relative to it. For
		// example, "v/1.mp4" becomes the host followed by "v/1.mp4". A null path turns into the
		// literal text "null" after the host, since Java string concatenation renders null that
		// way.
		param.put("video_url","http://media.example/"+videoUrl);
		param.put("video_cover","http://media.example/"+videoCover);

		// The listener is passed straight through; nothing here parses result into object.
		return BaseNetworkUtils.requestResponse("addvideosecond",param,onBiConsumer,onError);
	}

	/**
	 * 举报视频
	 * @param userId 用户id
	 * @param videoId 视频id
	 * @param reportClassId 举报分类id
	 * @param reportContent 内容
	 * @param onBiConsumer 成功监听
	 * @param onError 失败监听
	 */
	public static Call<String> reportVideo(String userId, String videoId, String reportClassId, String reportContent
			,BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onError){

		Map<String,String> param = new HashMap<>();
		param.put("user_id",userId);
		param.put("video_id",videoId);
		param.put("report_class_id",reportClassId);
		param.put("report_content",reportContent);

		return BaseNetworkUtils.requestResponse("reportvideo",param,onBiConsumer,onError);
	}

	/**
	 * 刪除视频
	 * @param userId 用户id
	 * @param videoId 视频id
	 * @param onBiConsumer 成功监听
	 * @param onError 失败监听
	 */
	public static Call<String> deletVideo(String userId, String videoId
			,BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onError){

		Map<String,String> param = new HashMap<>();
		param.put("user_id",userId);
		param.put("video_id",videoId);
		// Only user_id and video_id are sent, and the response reaches the listener without
		// parsing.
		return BaseNetworkUtils.requestResponse("deletevideo", param, onBiConsumer, onError);
	}
}
