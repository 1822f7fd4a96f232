/*
 * Sends the verification-code, login and agreement-link requests through
 * BaseNetworkUtils.requestResponse and returns each Retrofit Call. getVerifyCode passes the
 * caller's listeners straight through. login and getExplainSettingUrl wrap the success listener so
 * that on code 100 the JSON reply is Base64-decoded into a UserInfo or a link string in
 * response.object. The caller's listener runs only after that step.
 */
package com.aldalix.yayixuetang.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.aldalix.yayixuetang.model.UserInfo;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Holds no fields; each call builds its own parameter map, so the methods share no state.
 */
public class LoginDataManager {

	/**
	 * 获取验证码
	 *
	 * @param operationType
	 *            操作类型
	 * @param userMobile
	 *            用户手机号
	 */
	public static Call<String> getVerifyCode(String operationType, String userMobile,
			BiConsumer<Call<String>, HHSoftBaseResponse> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener) {
		// The operation type goes under oper_type and the mobile number under user_tel, both sent
		// as given.
		Map<String, String> param = new HashMap<>();
		param.put("oper_type", operationType);
		param.put("user_tel", userMobile);
		return BaseNetworkUtils.requestResponse("app.system/getverifycodebyusertel", param,
				onResponseListener, onFailureListener);
	}

	/**
	 * 登录操作
	 *
	 * @param deviceToken 设备id
	 * @param userMobile  用户手机号
	 * @param verifyCode  验证码
	 */
	public static Call<String> login(String deviceToken, String userMobile, String verifyCode,
			BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener) {
		Map<String, String> param = new HashMap<>();
		param.put("device_token", deviceToken);
		// device_type is always sent as the fixed string "1", and the mobile number goes under
		// login_name.
		param.put("device_type", "1");
		param.put("verify_code", verifyCode);
		param.put("login_name", userMobile);
		return BaseNetworkUtils.requestResponse("verifycodeloginsecond", param,
				(call, response) -> {
					// On code 100, each user field is read with optString, so a missing key
					// becomes an empty string before decoding. Other codes leave response.object
					// unchanged and still reach the listener.
					if (100 == response.code) {
						UserInfo data = new UserInfo();
						// There is no try/catch, so a malformed result makes this constructor
						// throw out of the lambda instead of reaching the listener.
						JSONObject object = new JSONObject(response.result);
						data.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
						data.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
						data.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
						data.setIsUse(HHSoftEncodeUtils.decodeBase64(object.optString("is_use")));
						data.setAccountNumID(HHSoftEncodeUtils.decodeBase64(object.optString("account_num_id")));
						data.setMemberExpirationTime(HHSoftEncodeUtils.decodeBase64(object.optString("member_expiration_time")));
						data.setAuditState(HHSoftEncodeUtils.decodeBase64(object.optString("audit_state")));
						data.setIsMember(HHSoftEncodeUtils.decodeBase64(object.optString("is_member")));
						// The token is read from the reply key user_rong_token.
						data.setRongYunToken(HHSoftEncodeUtils.decodeBase64(
								object.optString("user_rong_token")));
						response.object = data;
					}
					onResponseListener.accept(call, response);
				}, onFailureListener);
	}


	/**
	 * 获取协议链接
	 * 
	 */
	public static Call<String> getExplainSettingUrl(String explainID,
			BiConsumer<Call<String>, HHSoftBaseResponse<String>> onResponseListener,
			BiConsumer<Call<String>, Throwable> onFailureListener) {
		Map<String, String> param = new HashMap<>();
		param.put("explain_id", explainID);
		return BaseNetworkUtils.requestResponse("app.system/explainsettingurl", param,
				(call, response) -> {
					// Only the decoded link_url is kept in response.object; any other fields in
					// the reply are ignored.
					if (100 == response.code) {
						JSONObject object = new JSONObject(response.result);
						response.object = HHSoftEncodeUtils.decodeBase64(object.optString("link_url"));
					}
					onResponseListener.accept(call, response);
				}, onFailureListener);
	}

}
