/*
 * Shows a full-screen launch image, takes the user through privacy consent and the storage
 * permission, and then opens MainActivity after a three-second delay. The first window focus
 * starts the flow. Without stored consent the privacy dialog appears, and agreeing saves "1" and
 * carries on as if consent had been stored. With consent, a new launch image is requested from the
 * server while storage permission is checked or requested. A granted permission creates the cache
 * directories and starts the timer, while a denial, or a return from the settings page seen in
 * onResume, brings back the permission dialog.
 */
package com.aldalix.yayixuetang.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.constant.ConstantParam;
import com.aldalix.yayixuetang.constant.PermissionsConstant;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.datamanager.IndexDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页
 */
public class SplashActivity extends HHSoftUIBaseActivity {
	/**
	 * Guards the one-time start of the privacy and permission flow from onWindowFocusChanged; a
	 * recreated activity starts it again, since its dialogs and timer are not carried over.
	 */
	private boolean isDo = false;
	/**
	 * Delays the move to MainActivity; kept in a field so it can be cancelled when restarted or
	 * when the activity is destroyed.
	 */
	private CountDownTimer timer;
	private ImageView mSplashImageView;

	/**
	 * Both dialogs are built on first use and reused: dialog sends the user to settings for
	 * storage, protectDialog asks for privacy consent.
	 */
	private Dialog dialog, protectDialog;
	/**
	 * Holds "1" once consent is stored or given in this session; any other value, including the
	 * default "0", means no consent yet.
	 */
	private String isAgreePricacyProtect;
	/**
	 * Lets onResume skip the first resume, since the initial check is started from
	 * onWindowFocusChanged instead.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Set before super.onCreate so the window starts full screen; the timer's onFinish forces
		// it off again before leaving.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// The title bar is emptied so only the splash layout is visible.
		topViewManager().topView().removeAllViews();
		containerView().addView(
				View.inflate(getPageContext(), R.layout.hh_activity_splash,
						null));
		initView();
		initValues();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		} else {
			// Later resumes, such as coming back from the app settings page, check storage only
			// after consent: a granted permission restarts the timer, otherwise the permission
			// dialog reappears.
			if ("1".equals(isAgreePricacyProtect)) {
				if (checkPermission(PermissionsConstant.PERMISSIONS_STORAGE)) {
					allPermissionsOkjustPage();
				} else {
					showPermissionDialog();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Cancelling keeps onFinish from starting MainActivity after this activity is gone.
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		mSplashImageView = (ImageView) findViewById(R.id.hh_img_splash);
	}

	/**
	 * 加载启动图
	 */
	private void initValues() {
		// The values put here are what is read back for any key that getInfo does not replace: an
		// empty path and "0".
		Map<String, String> map = new HashMap<String, String>();
		// splash图片，上次存储启动图的位置
		map.put("preference_splash_drawable_local_path", "");
		// 是否同意隐私政策
		map.put(SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT, "0");
		// 得到所有信息
		SharedPreferencesUtils.getInfo(getPageContext(), map);
		// 得到是否同意隐私政策
		isAgreePricacyProtect = map.get(SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT);
		// 得到保存图像的本地路径
		String localPath = map.get("preference_splash_drawable_local_path");
		// 如果保存的图像路径为空
		if (TextUtils.isEmpty(localPath)) {
			// 显示默认启动图
			mSplashImageView.setImageResource(getSplashImageID());
		} else {
			// The bundled image is set first so something shows while Glide loads the stored path.
			mSplashImageView.setImageResource(getSplashImageID());
			// 加载缓存启动页图片
			try {
				Glide.with(SplashActivity.this).load(localPath)
						.into(mSplashImageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once per activity instance, on the first gain of focus.
		if (hasFocus && !isDo) {
			isDo = true;
			if ("1".equals(isAgreePricacyProtect)) {
				checkPermissions();
			} else {
				showPrivacyProtectDialog();
			}
		}
	}

	/**
	 * 获取启动图并检查存储权限
	 */
	private void checkPermissions() {
		// 连接服务器
		loadImageFromServer();
		// The server request above runs whether or not storage is granted; only the move on to
		// MainActivity waits for the permission.
		if (checkPermission(PermissionsConstant.PERMISSIONS_STORAGE)) {
			allPermissionsOkjustPage();
		} else {
			requestPermission(getString(R.string.permissions_storage_location_tips), PermissionsConstant.PERMISSIONS_STORAGE);
		}
	}

	/**
	 * 所有权限都开启了之后跳转到主页面
	 */
	private void allPermissionsOkjustPage() {
		// permissionsGranted reaches here without checking consent itself; without consent the
		// privacy dialog is shown instead.
		if ("1".equals(isAgreePricacyProtect)) {
			HHSoftFileUtils.createDirectory(ConstantParam.BASE_CACHR_DIR);
			// 创建保存图片目录
			HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
			// 创建log日志目录
			HHSoftFileUtils.createDirectory(ConstantParam.LOG_SAVE_CACHE);
			// An earlier timer is cancelled so repeated calls, for instance from both
			// permissionsGranted and onResume, leave a single pending move to MainActivity.
			if (timer != null) {
				timer.cancel();
			}
			// 3000 ms in total with 1000 ms ticks; the ticks do nothing, so this acts as a plain
			// three-second delay.
			timer = new CountDownTimer(3000,1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					// Leaves full-screen mode before MainActivity starts, undoing the flag set in
					// onCreate.
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					Intent intent = new Intent(getPageContext(), MainActivity.class);
					startActivity(intent);
					// finish removes the splash from the back stack so Back from MainActivity does
					// not return here.
					finish();
					
				}
			};
			timer.start();
		} else {
			showPrivacyProtectDialog();
		}
	}

	/**
	 * 获取启动页面
	 *
	 * @return 图片id
	 */
	private int getSplashImageID() {
		// 得到屏幕高度
		int height = HHSoftScreenUtils.realScreenHeight(getPageContext());
		// Picks the image by real screen height: a height of 2340 px gives splash_2340, while 1920
		// px or less gives splash_1920.
		return height > 1920 ? R.drawable.splash_2340 : R.drawable.splash_1920;
	}

	//从服务器获取图片
	private void loadImageFromServer() {
		// Asks for an image sized by the same 1920 px split, 2 for taller screens and 1 otherwise.
		// On code 100 the returned string is saved as the path that initValues loads on the next
		// launch, and other codes or failures leave the stored path unchanged.
		IndexDataManager.getSplashImage(0, HHSoftScreenUtils.realScreenHeight(getPageContext())>1920?2:1, (Call, response) -> {
			String path = (String) response.object;
			switch (response.code) {
				case 100:
					//存储到SP中
					SharedPreferencesUtils.saveInfo(getPageContext(), "preference_splash_drawable_local_path", path);
					break;
			}
		}, (Call, t) -> {});
	}

	@Override
	protected void permissionsGranted() {
		// 有权限就跳转
		if (checkPermission(PermissionsConstant.PERMISSIONS_STORAGE)) {
			// Storage is checked again before moving on, so the page advances only if that
			// permission is held.
			allPermissionsOkjustPage();
		}
	}

	@Override
	protected void permissionsDenied(final List<String> denyPermissionsList) {
		// Before consent the privacy dialog is in charge, so a denial then shows nothing more.
		if ("1".equals(isAgreePricacyProtect)) {
			showPermissionDialog();
		}
	}

	private void showPermissionDialog() {
		// The dialog is built only on the first call; later calls show it again if it has been
		// dismissed.
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
			builder.setMessage(getString(R.string.please_open_read));

			builder.setPositiveButton(getString(R.string.hand_give), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent();
					// Opens this app's details page in system settings; NO_HISTORY drops it once
					// left, and onResume checks the permission again on return.
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse("package:" + getPackageName()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
				}
			});
			// Not cancelable, so the user must either open settings or close this page with the
			// negative button.
			builder.setCancelable(false);
			builder.setNegativeButton(getString(R.string.zenvirix_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});

			dialog = builder.create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void showPrivacyProtectDialog() {
		// Built and shown only on the first call; later calls while protectDialog exists do not
		// show it again.
		if (protectDialog == null) {
			protectDialog = new Dialog(getPageContext(), R.style.ZenviRix_Dialog_Base);
			View convertView = View.inflate(getPageContext(), R.layout.dialog_privacy_protect, null);
			protectDialog.setContentView(convertView);
			WindowManager.LayoutParams params = protectDialog.getWindow().getAttributes();
			// The dialog takes four fifths of the screen width, e.g. 864 px on a 1080 px wide
			// screen.
			params.width = HHSoftScreenUtils.screenWidth(getPageContext()) * 4 / 5;
			protectDialog.getWindow().setAttributes(params);
			protectDialog.setCancelable(false);
			protectDialog.show();

			TextView serviceAgreementTv = convertView
					.findViewById(R.id.tv_dpp_service_agreement);
			TextView disagreeTv = convertView.findViewById(R.id.tv_dpp_disagree);
			TextView agreeTv = convertView.findViewById(R.id.tv_dpp_agree);

			String serviceAgreement = getString(R.string.privacy_protect_hint);
			// The spans rely on the hint holding two 《…》 titles: indexOf marks the first title,
			// closing bracket included thanks to the +1 end, for the privacy policy page, and
			// lastIndexOf marks the last one for the service agreement.
			SpannableString serviceAgreementSpan = new SpannableString(serviceAgreement);
			// 隐私政策链接
			serviceAgreementSpan.setSpan(new UnderLineClickSpan() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getPageContext(),
							WebViewHelperActivity.class);
					intent.putExtra("title", getString(R.string.privacy_protect));
					intent.putExtra("url", "http://web.app.example/explainsetting/8.html");
					startActivity(intent);
				}
			}, serviceAgreement.indexOf("《"), serviceAgreement.indexOf("》")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			serviceAgreementSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#20BEE5")),
					serviceAgreement.indexOf("《"), serviceAgreement.indexOf("》")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 服务协议链接
			serviceAgreementSpan.setSpan(new UnderLineClickSpan() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getPageContext(),
							WebViewHelperActivity.class);
					intent.putExtra("title", getString(R.string.privacy_appointment));
					intent.putExtra("url", "http://web.app.example/explainsetting/7.html");
					startActivity(intent);
				}
			}, serviceAgreement.lastIndexOf("《"), serviceAgreement.lastIndexOf("》")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			serviceAgreementSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#20BEE5")),
					serviceAgreement.lastIndexOf("《"), serviceAgreement.lastIndexOf("》")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置内容
			serviceAgreementTv.setText(serviceAgreementSpan);
			// 设置链接透明，不要有点击阴影
			serviceAgreementTv.setHighlightColor(Color.TRANSPARENT);
			// 必须得到让超链接生效
			serviceAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());

			// Refusing consent closes the splash without storing anything, so the dialog appears
			// again on the next launch.
			disagreeTv.setOnClickListener(v -> {
				protectDialog.dismiss();
				finish();
			});
			agreeTv.setOnClickListener(v -> {
				protectDialog.dismiss();
				// Consent is saved and copied into the field before checkPermissions, because
				// allPermissionsOkjustPage must see "1" to go on.
				SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.IS_AGREE_PRIVACY_PROTECT, "1");
				isAgreePricacyProtect = "1";
				checkPermissions();
			});
		}
	}

	/**
	 * Each link supplies only onClick; drawing keeps the link colour but drops the underline and
	 * shadow.
	 */
	private abstract class UnderLineClickSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(ds.linkColor);
			// 去掉超链接的下划线
			ds.setUnderlineText(false);
			// 去掉超链接点击时产生的阴影
			ds.clearShadowLayer();
		}
	}

}
