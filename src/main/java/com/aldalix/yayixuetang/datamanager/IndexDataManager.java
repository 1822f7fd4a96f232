/*
 * Builds request parameter maps for address lookup, home data, video and report categories, the
 * start-page image, the home video feed, collecting, video detail and play records. Each map goes
 * to BaseNetworkUtils.requestResponse together with the caller's listeners, and the Retrofit Call
 * it returns is handed back. Methods that need typed data wrap the success listener in a lambda
 * that runs first. When response.code is 100, that lambda parses response.result as JSON,
 * Base64-decodes each field into model objects and stores them in response.object, then forwards
 * the same response to the caller's listener. Methods without parsing pass the caller's listener
 * straight through, so reading response.result is left to the caller.
 */
package com.aldalix.yayixuetang.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.vector.update_app.HHEncryptUtils;
import com.aldalix.yayixuetang.model.IndexVideoInfo;
import com.aldalix.yayixuetang.model.VideoClassInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Holds no fields; each method creates its own parameter map, so calls share no state and need no
 * particular order.
 */
public class IndexDataManager {

	/**
	 * 根据地址名称获取地址
	 *
	 * @param addressDetail
	 *            详细地址
	 */
	public static Call<String> getAddressByName(String addressDetail,
			BiConsumer<Call<String>, HHSoftBaseResponse> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener) {
		// The address text is sent as given under address_detail, and the reply is passed on
		// without any decoding.
		Map<String, String> param = new HashMap<>();
		param.put("address_detail", addressDetail);
		return BaseNetworkUtils.requestResponse("addressbyname", param,
				onResponseListener, onFailureListener);
	}

	/**
	 * 获取首页信息
	 * 
	 * @param userID
	 *            用户id
	 * @param cityID
	 *            城市id
	 */
	public static Call<String> getIndexInfo(String userID, String cityID,
			BiConsumer<Call<String>, HHSoftBaseResponse> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener) {
		// The caller's listeners are passed through unchanged, so nothing in the reply is parsed
		// or decoded here.
		Map<String, String> param = new HashMap<>();
		param.put("user_id", userID);
		// Latitude and longitude are sent as the fixed strings "0" and "1" whatever the caller
		// does; only user_id and city_id come from the arguments.
		param.put("user_lat",0+"");
		param.put("user_lng",1+"");
		param.put("city_id",cityID);

		return BaseNetworkUtils.requestResponse("homeindexmodel", param,
				onResponseListener, onFailureListener);
	}

	/**
	 * 获取视频分类
	 *
	 */
	public static Call<String> getVideoClass(
			BiConsumer<Call<String>, HHSoftBaseResponse<List<VideoClassInfo>>> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener) {
		// The map stays empty because this request carries no parameters of its own.
		Map<String, String> param = new HashMap<>();

		return BaseNetworkUtils.requestResponse("videoclasslist", param,
				(call, response) -> {
					// Only code 100 triggers parsing; any other code reaches the caller with
					// response.object unchanged.
					if (100 == response.code) {
						try {
							// response.result must be a JSON array here. An empty array still
							// yields an empty list in response.object rather than null.
							JSONArray array = new JSONArray(response.result);
							List<VideoClassInfo> list = new ArrayList<>();
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									VideoClassInfo info = new VideoClassInfo();
									// The id and name arrive Base64-encoded. optString turns a
									// missing key into an empty string before decoding.
									info.setVideoClassID(HHSoftEncodeUtils.decodeBase64(object.optString("video_class_id")));
									info.setVideoClassName(HHSoftEncodeUtils.decodeBase64(object.optString("video_class_name")));
									list.add(info);
								}
							}
							response.object = list;
						} catch (Exception e) {
							// Any parse failure downgrades the code to -1, so the caller sees a
							// non-100 code instead of an exception. response.object is not
							// assigned in that case, because its assignment comes after the loop.
							e.printStackTrace();
							response.code = -1;
						}
					}
					// Reached after parsing for both success and non-100 codes, so the caller gets
					// exactly one callback from this lambda per response.
					onResponseListener.accept(call, response);
				}, onFailureListener);
	}

	/**
	 * 获取举报列表
	 *
	 */
	public static Call<String> getReportList(
			BiConsumer<Call<String>, HHSoftBaseResponse<List<VideoClassInfo>>> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener) {
		Map<String, String> param = new HashMap<>();

		// Report categories reuse VideoClassInfo: report_class_id and report_class_name fill its
		// video-class id and name fields, so callers read them with the video-class getters.
		return BaseNetworkUtils.requestResponse("reportclasslist", param,
				(call, response) -> {
					if (100 == response.code) {
						try {
							JSONArray array = new JSONArray(response.result);
							List<VideoClassInfo> list = new ArrayList<>();
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									VideoClassInfo info = new VideoClassInfo();
									info.setVideoClassID(HHSoftEncodeUtils.decodeBase64(object.optString("report_class_id")));
									info.setVideoClassName(HHSoftEncodeUtils.decodeBase64(object.optString("report_class_name")));
									list.add(info);
								}
							}
							response.object = list;
						} catch (Exception e) {
							e.printStackTrace();
							// Same handling as the video-class list: a failed parse becomes code
							// -1 and leaves response.object unassigned.
							response.code = -1;
						}
					}
					onResponseListener.accept(call, response);
				}, onFailureListener);
	}


	/**
	 * 获取开屏图
	 * @param time_stamp 刷新首页时间戳
	 * @param type 类型
	 */
	public static Call<String> getSplashImage(int time_stamp,int type,
			BiConsumer<Call<String>, HHSoftBaseResponse<String>> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener) {
		Map<String, String> param = new HashMap<>();
		// Both ints are sent as decimal strings; for example, type 2 is sent as "2".
		param.put("time_stamp", time_stamp+"");
		param.put("type",type+"");

		return BaseNetworkUtils.requestResponse("startpage", param,
				(call, response) -> {
					// imgUrl starts empty, so a non-100 code still sets response.object to ""
					// instead of leaving it unchanged.
					String imgUrl = "";
					if (100 == response.code) {
						// There is no try/catch here, unlike the category parsers. Malformed JSON
						// makes this constructor throw out of the lambda, which BiConsumer.accept
						// permits because it declares Exception.
						JSONObject object = new JSONObject(response.result);
						imgUrl = HHSoftEncodeUtils.decodeBase64(object.optString("start_page"));
					}
					response.object = imgUrl;
					onResponseListener.accept(call, response);
				}, onFailureListener);
	}

	/**
	 * 获取首页视频列表
	 *
	 * @param current_age_group 用户类别
	 * @param userID 用户id
	 * @param page 页数
	 * @param page_size 每页条数
	 */
	public static Call<String> getIndexVideoList(int current_age_group,String userID,int page,int page_size,
			BiConsumer<Call<String>, HHSoftBaseResponse<IndexVideoInfo>> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener) {
		Map<String, String> param = new HashMap<>();
		// current_age_group is sent under the key mark_type, the same key setIsCollect uses for
		// its type argument.
		param.put("mark_type",current_age_group+"");
		param.put("user_id",userID);
		param.put("page", page + "");
		param.put("page_size", page_size + "");

		return BaseNetworkUtils.requestResponse("videolisthomeindex", param,
				(call, response) -> {
					if (100 == response.code) {
						// One IndexVideoInfo holds both the top-level fields login_minutes,
						// is_user, time_difference and is_vip and, through setIndexVideoList, the
						// list of items.
						IndexVideoInfo data = new IndexVideoInfo();
						JSONObject object = new JSONObject(response.result);
						data.setLoginMinutes(HHSoftEncodeUtils.decodeBase64(object.optString("login_minutes")));
						data.setIsUse(HHSoftEncodeUtils.decodeBase64(object.optString("is_user")));
						data.setTimeDifference(HHSoftEncodeUtils.decodeBase64(object.optString("time_difference")));
						data.setIsVip(HHSoftEncodeUtils.decodeBase64(object.optString("is_vip")));

						List<IndexVideoInfo> list = new ArrayList<>();
						// optJSONArray returns null when video_list is absent or is not an array.
						// The null check then leaves the list empty, so setIndexVideoList never
						// receives null.
						JSONArray videoListArray = object.optJSONArray("video_list");
						if (videoListArray != null && videoListArray.length() > 0) {
							for (int i = 0; i < videoListArray.length(); i++) {
								IndexVideoInfo info = new IndexVideoInfo();
								JSONObject itemObject = videoListArray.optJSONObject(i);
								// Every item field is Base64-decoded; a missing key gives an empty
								// string through optString.
								info.setVideoID(HHSoftEncodeUtils.decodeBase64(itemObject.optString("video_id")));
								info.setUserID(HHSoftEncodeUtils.decodeBase64(itemObject.optString("user_id")));
								info.setVideoCollectNum(HHSoftEncodeUtils.decodeBase64(itemObject.optString("video_collect_num")));
								info.setVideoCover(HHSoftEncodeUtils.decodeBase64(itemObject.optString("video_cover")));
								info.setVideoPlayNum(HHSoftEncodeUtils.decodeBase64(itemObject.optString("video_play_num")));
								info.setVideoTimeLength(HHSoftEncodeUtils.decodeBase64(itemObject.optString("video_time_length")));
								info.setVideoTitle(HHSoftEncodeUtils.decodeBase64(itemObject.optString("video_title")));
								info.setVideoUrl(HHSoftEncodeUtils.decodeBase64(itemObject.optString("video_url")));
								info.setHeadImg(HHSoftEncodeUtils.decodeBase64(itemObject.optString("head_img")));
								info.setNickName(HHSoftEncodeUtils.decodeBase64(itemObject.optString("nick_name")));
								info.setCommentNum(HHSoftEncodeUtils.decodeBase64(itemObject.optString("comment_num")));
								info.setIsCollect(HHSoftEncodeUtils.decodeBase64(itemObject.optString("is_collect")));
								info.setAddTime(HHSoftEncodeUtils.decodeBase64(itemObject.optString("add_time")));
								info.setIsTeacher(HHSoftEncodeUtils.decodeBase64(itemObject.optString("is_teacher")));
								info.setIsFollow(HHSoftEncodeUtils.decodeBase64(itemObject.optString("is_follow")));
								// From store_type onward, the fields are decoded with
								// HHEncryptUtils from the update library, while the earlier ones
								// use HHSoftEncodeUtils.
								info.setStoreType(HHEncryptUtils.decodeBase64(itemObject.optString("store_type")));

								info.setShareTitle(HHEncryptUtils.decodeBase64(itemObject.optString("share_title")));
								info.setShareContent(HHEncryptUtils.decodeBase64(itemObject.optString("share_content")));
								info.setShareUrl(HHEncryptUtils.decodeBase64(itemObject.optString("share_url")));
								info.setGoodsID(HHEncryptUtils.decodeBase64(itemObject.optString("goods_id")));
								info.setGoodsName(HHEncryptUtils.decodeBase64(itemObject.optString("goods_name")));
								list.add(info);
							}
						}
						data.setIndexVideoList(list);

						response.object = data;
					}
					// Reached for every code; on a non-100 code, response.object keeps whatever it
					// held before.
					onResponseListener.accept(call, response);
				}, onFailureListener);
	}

	/**
	 * 设置是否收藏
	 * @param user_id 用户id
	 * @param video_id 视频id
	 * @param type 视频类型
	 */
	public static Call<String> setIsCollect(String user_id,String video_id,String type,
			BiConsumer<Call<String>, HHSoftBaseResponse> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener){
		// No reply parsing is done, so the caller reads response.code itself to learn the outcome.
		Map<String, String> param = new HashMap<>();
		param.put("user_id", user_id);
		param.put("video_id", video_id);
		param.put("mark_type", type);
		return BaseNetworkUtils.requestResponse("collectvideoornot", param,
				onResponseListener, onFailureListener);
	}

	/**
	 * 获取视频详情
	 * @param user_id 用户id
	 * @param video_id 视频id
	 */
	public static Call<String> getVideoDetail(String video_id, String user_id,
			BiConsumer<Call<String>, HHSoftBaseResponse<IndexVideoInfo>> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener){
		Map<String, String> param = new HashMap<>();
		param.put("video_id", video_id);
		param.put("user_id",user_id);
		return BaseNetworkUtils.requestResponse("videodetail", param,
				(call, response) -> {
					// info is created before the code check, so response.object is always an
					// IndexVideoInfo. It is empty on failure, and on code 100 it holds a
					// one-element list with the detailed video.
					IndexVideoInfo info = new IndexVideoInfo();
					if (100 == response.code) {
						JSONObject object = new JSONObject(response.result);
						List<IndexVideoInfo> list = new ArrayList<>();
						IndexVideoInfo videoInfo = new IndexVideoInfo();
						// The video ID is taken from the request argument, not from the reply, so
						// the entry carries exactly the ID that was requested.
						videoInfo.setVideoID(video_id);
						videoInfo.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
						videoInfo.setVideoCollectNum(HHSoftEncodeUtils.decodeBase64(object.optString("video_collect_num")));
						videoInfo.setVideoCover(HHSoftEncodeUtils.decodeBase64(object.optString("video_cover")));
						videoInfo.setVideoPlayNum(HHSoftEncodeUtils.decodeBase64(object.optString("video_play_num")));
						videoInfo.setVideoTimeLength(HHSoftEncodeUtils.decodeBase64(object.optString("video_time_length")));
						videoInfo.setVideoTitle(HHSoftEncodeUtils.decodeBase64(object.optString("video_title")));
						videoInfo.setVideoUrl(HHSoftEncodeUtils.decodeBase64(object.optString("video_url")));
						videoInfo.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
						videoInfo.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
						videoInfo.setCommentNum(HHSoftEncodeUtils.decodeBase64(object.optString("comment_num")));
						videoInfo.setIsCollect(HHSoftEncodeUtils.decodeBase64(object.optString("is_collect")));
						videoInfo.setAddTime(HHSoftEncodeUtils.decodeBase64(object.optString("add_time")));
						videoInfo.setIsTeacher(HHSoftEncodeUtils.decodeBase64(object.optString("is_teacher")));
						videoInfo.setShareTitle(HHSoftEncodeUtils.decodeBase64(object.optString("share_title")));
						videoInfo.setShareContent(HHSoftEncodeUtils.decodeBase64(object.optString("share_content")));
						videoInfo.setShareUrl(HHSoftEncodeUtils.decodeBase64(object.optString("share_url")));
						videoInfo.setIsFollow(HHSoftEncodeUtils.decodeBase64(object.optString("is_follow")));

						videoInfo.setGoodsID(HHSoftEncodeUtils.decodeBase64(object.optString("goods_id")));
						videoInfo.setGoodsName(HHSoftEncodeUtils.decodeBase64(object.optString("goods_name")));
						videoInfo.setStoreType(HHSoftEncodeUtils.decodeBase64(object.optString("store_type")));

						// The single entry's id is fixed at 0.
						videoInfo.setId(0);
						list.add(videoInfo);

						info.setIndexVideoList(list);
					}
					response.object = info;
					onResponseListener.accept(call, response);
				}, onFailureListener);
	}

	/**
	 * Sends user_id and video_id to addvideoplayrecord and passes the caller's listeners through,
	 * with no parsing of the reply.
	 */
	public static Call<String> addVideoPlayRecord(String userID, String videoID,
												  BiConsumer<Call<String>, HHSoftBaseResponse> onResponseListener,
												  BiConsumer<Call<String>, Throwable> onFailureListener){
		Map<String, String> param = new HashMap<>();
		param.put("user_id", userID);
		param.put("video_id", videoID);
		return BaseNetworkUtils.requestResponse("addvideoplayrecord", param,
				onResponseListener, onFailureListener);
	}
}
