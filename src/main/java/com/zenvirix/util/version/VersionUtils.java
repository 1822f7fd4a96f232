/*
 * Checks the server for a newer app build and, when one exists, passes an update description to
 * UpdateAppManager to show the upgrade dialog. updateNewVersion is the entry point. It optionally
 * shows a progress dialog and calls checkVersion, which posts category=1 to the version endpoint
 * and Base64-decodes each field into a CheckVersionModel. It then compares the server version
 * number with the installed version code, and only a strictly greater server number reaches
 * updateApp. isShowPrompt controls all user feedback, so a silent check shows nothing unless an
 * update exists.
 */
package com.zenvirix.util.version;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.vector.update_app.HHEncryptUtils;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.BaseNetworkUtils;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 版本检测升级工具类
 */
public class VersionUtils {
	/**
	 * Created lazily by getInstance on first call and reused afterward; it holds no other state.
	 */
	private static VersionUtils mVersionUtils;

	public static VersionUtils getInstance() {
		if (mVersionUtils == null) {
			mVersionUtils = new VersionUtils();
		}
		return mVersionUtils;
	}

	/**
	 * 检查更新
	 */
	public void updateNewVersion(final Context context, final Activity activity, final boolean isShowPrompt) {
		if (isShowPrompt) {
			HHSoftTipUtils.getInstance().showProgressDialog(context, R.string.waiting, false);
		}
		checkVersion((call, response) -> {
			// Called on every completed response, whether or not isShowPrompt opened a dialog.
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			// Code 100 is the only case in which checkVersion filled response.object, so object
			// must not be read for any other code.
			if (100 == response.code) {
				CheckVersionModel model = response.object;
				int versionCode = HHSoftAppUtils.appVersionCode(context);
				int serverCode = TurnsUtils.getInt(model.getVersionNum(), 0);
				// Example: installed version code 12 and server version_num "13" gives 13 > 12, so
				// the update dialog is built; equal numbers fall through to the up-to-date toast.
				if (serverCode > versionCode) {
					UpdateAppBean updateAppBean = new UpdateAppBean();
					// 设置 apk 文件位置，该地址由后台返回
					updateAppBean.setApkFileUrl(model.getItunesUrl());
					// Only the exact string "1" makes the update forced; any other value,
					// including null, leaves it optional.
					updateAppBean.setConstraint("1".equals(model.getIsMustUpdate()));
					updateAppBean.setOnlyWifi(false);
					updateAppBean.setUpdate("Yes");
					updateAppBean.setNewVersion(model.getVersionNum());
					updateAppBean.setUpdateLog(model.getUpdateContent());
					updateApp(context, activity, updateAppBean);
				} else if (isShowPrompt) {
					HHSoftTipUtils.getInstance().showToast(context, com.vector.update_app.R.string.new_last_version);
				}
			} else if (isShowPrompt) {
				HHSoftTipUtils.getInstance().showToast(context, response.msg);
			}
		}, (call, t) -> {
			// Silent checks suppress failure feedback entirely.
			if (isShowPrompt) {
				ResponseUtils.defaultFailureCallBack(context, call);
			}
		});
	}

	/**
	 * 检查版本的接口请求，返回的字段需要Base64解码
	 */
	private Call<String> checkVersion(BiConsumer<Call<String>, HHSoftBaseResponse<CheckVersionModel>> onSuccess,
									  BiConsumer<Call<String>, Throwable> onError) {
		Map<String, String> map = new HashMap<>();
		map.put("category", "1");
		return BaseNetworkUtils.requestResponse("app.system/checksoftversion", map,
				(call, hhsoftBaseResponse) -> {
					// Decoding happens only on code 100; for other codes object stays unset, but
					// onSuccess still receives the response so the caller can show msg.
					if (100 == hhsoftBaseResponse.code) {
						// A malformed result makes the JSONObject constructor throw, which leaves
						// this callback before onSuccess runs; missing keys instead yield empty
						// strings from optString.
						JSONObject item = new JSONObject(hhsoftBaseResponse.result);
						CheckVersionModel model = new CheckVersionModel();
						//更新时间
						model.setUpdateTime(HHEncryptUtils.decodeBase64(item.optString("update_time")));
						//是否强制更新 0代表非强更新 1代表强制更新
						model.setIsMustUpdate(HHEncryptUtils.decodeBase64(item.optString("is_must_update")));
						//app下载链接
						model.setItunesUrl(HHEncryptUtils.decodeBase64(item.optString("itunes_url")));
						//更新内容
						model.setUpdateContent(HHEncryptUtils.decodeBase64(item.optString("update_content")));
						//版本num
						model.setVersionNum(HHEncryptUtils.decodeBase64(item.optString("version_num")));
						//版本名字
						model.setVersionName(HHEncryptUtils.decodeBase64(item.optString("version_name")));
						hhsoftBaseResponse.object = model;
					}
					onSuccess.accept(call, hhsoftBaseResponse);
				}, onError);
	}

	/**
	 * 更新app
	 *
	 * @param activity      比如Activity等 因为application不能给弹窗
	 * @param updateAppBean 要更新的实体类
	 */
	public void updateApp(Context context, Activity activity, UpdateAppBean updateAppBean) {
		new UpdateAppManager.Builder()
				//当前Activity
				.setActivity(activity)
				//不需要默认的通知栏
				.dismissNotificationProgress()
				.setPost(false)
				//不需要默认的通知栏
				.dismissNotificationProgress()
				.handleException(new ExceptionHandler() {
					@Override
					public void onException(Exception e) {
						e.printStackTrace();
					}
				})
				//更新地址
				.setUpdateUrl(updateAppBean.getApkFileUrl())
				.setIgnoreDefParams(true)
				.setThemeColor(ContextCompat.getColor(context, R.color.main_base_color))
				//设置自定义的网络请求
				.setHttpManager(new UpdateAppHttpUtil())
				.build()
				.processData("", new UpdateCallback(), updateAppBean);
	}
}
