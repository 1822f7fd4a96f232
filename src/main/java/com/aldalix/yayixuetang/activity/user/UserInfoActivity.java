/*
 * Shows the logged-in user's nickname and avatar from stored user info and lets the user change
 * either one. Changing the avatar takes three steps: pick an image (request 13), crop it into a
 * new file whose path is kept in headPath (request 11), then upload that file. Changing the name
 * goes through an edit dialog whose confirm button uploads the new text. Both changes go through
 * modifyHeadOrNickName. On success it updates the view, saves the new value to shared preferences
 * and sets RESULT_OK for the caller.
 */
package com.aldalix.yayixuetang.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.constant.PermissionsConstant;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.CommonUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.List;

/**
 * 用户信息界面
 * 
 */
public class UserInfoActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
	private LinearLayout headLinearLayout, nameLinearLayout;
	private TextView nameTextView;
	private ImageView headImageView;
	/**
	 * CROP_IMAGE, MODIFY_NAME and INFORMATION_REQUEST_CHOOSE_REQUEST are the request codes that
	 * onActivityResult tells apart.
	 */
	private static final int CROP_IMAGE = 11;
	private static final int MODIFY_NAME = 12;
	private static final int INFORMATION_REQUEST_CHOOSE_REQUEST = 13;
	// 裁剪头像图片路径
	private String headPath;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.user_center_user_info);
		topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
		topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
		topViewManager().lineViewVisibility(View.GONE);
		initView();
		initListener();
	}

	/**
	 * 初始化Ui
	 */
	private void initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_info, null);
		containerView().addView(view);
		headLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_user_center_modify_head);
		nameLinearLayout = (LinearLayout) getViewByID(view, R.id.ll_user_center_modify_name);
		nameTextView = (TextView) getViewByID(view, R.id.tv_info_name);
		headImageView = (ImageView) getViewByID(view, R.id.iv_info_head);
		UserInfo userInfo = UserInfoUtils.getUserInfo(getPageContext());
		nameTextView.setText(userInfo.getNickName());
		HHSoftLogUtils.i("UserInfo",  "userInfo.getHeadImg()==" + userInfo.getHeadImg());
		// The avatar is drawn as a circle, with main_def_head shown when the stored image cannot
		// be used.
		HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.main_def_head, userInfo.getHeadImg(), headImageView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_center_modify_head:
			// The picker opens only when the camera and storage permissions are already granted;
			// otherwise only the permission request is made.
			if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
				CommonUtils.getImagePictureSelector(getPageContext(), 1, 1, false, INFORMATION_REQUEST_CHOOSE_REQUEST);
			} else {
				requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
			}
			break;
		case R.id.ll_user_center_modify_name:
			// 修改昵称
			showEditDialog(nameTextView.getText().toString().trim());
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		headLinearLayout.setOnClickListener(this);
		nameLinearLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// 头像裁剪后操作
			case CROP_IMAGE:
				// The empty name argument is ignored, because type "1" uploads the file at
				// headPath.
				modifyHeadOrNickName("1", "");
				break;
			case MODIFY_NAME:
				// 昵称回调
				showEditDialog(nameTextView.getText().toString().trim());
				break;
			case INFORMATION_REQUEST_CHOOSE_REQUEST:
				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				// A null or empty selection does nothing, and only the first selected image is
				// cropped.
				if (null != selectList && selectList.size() > 0) {
					// Each crop writes to a newly created path, and that path is kept so the
					// CROP_IMAGE branch knows which file to upload.
					headPath = CommonUtils.createImgPath();
					CommonUtils.cropImage(UserInfoActivity.this, selectList.get(0).getPath(), headPath, 1, 1, 300,
							CROP_IMAGE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 修改头像或者昵称
	 * 
	 * @param type
	 *            1,修改头像2修改昵称
	 * @param name
	 *            修改昵称名字
	 */
	private void modifyHeadOrNickName(String type, String name) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		String filePath;
		// The same parameter carries either the cropped image's path (type "1") or the nickname
		// text (type "2").
		if ("1".equals(type)) {
			filePath = headPath;
		} else {
			filePath = name;
		}
		addRequestCallToMap("edituserinfo",UserInfoManager.modifyUserInfo(UserInfoUtils.getUserID(getPageContext()), filePath, type,
				(call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					// The server's message is shown whatever the response code is.
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (100 == response.code) {
						if ("1".equals(type)) {
							// The string the server returns is saved as the stored head image. The
							// view itself is reloaded from the local cropped file at headPath.
							String headimg = (String) response.object;
							HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_user_head, headPath, headImageView);
							SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.HEAD_IMG, headimg);
						} else {
							nameTextView.setText(name);
							SharedPreferencesUtils.saveInfo(getPageContext(), SharedPreferencesConstant.NICK_NAME, name);
						}
						// RESULT_OK tells the calling screen that the user info changed.
						setResult(RESULT_OK);
					}
				},
				(call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	private void showEditDialog(String nickName) {
		final Dialog dialog = new Dialog(getPageContext(), R.style.ZenviRix_Dialog_Base);
		View view = View.inflate(getPageContext(), R.layout.activity_user_info_dialog, null);
		final EditText msgEditText = (EditText) getViewByID(view, R.id.tv_dialog_msg);
		TextView cancelButton = (TextView) getViewByID(view, R.id.tv_dialog_cancel);
		TextView sureButton = (TextView) getViewByID(view, R.id.tv_dialog_sure);
		msgEditText.setText(nickName);
		// The cursor is placed after the last character, so for "Tom" the selection index is 3.
		msgEditText.setSelection(nickName.length());
		dialog.setContentView(view);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is 100 dp narrower than the screen. For example, on a 1080 px screen where
		// dip2px returns 300, the width is 780 px.
		params.width = HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 100);
		dialog.getWindow().setAttributes(params);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickName = msgEditText.getText().toString().trim();
				// An empty or all-space name shows a toast and leaves the dialog open.
				if (TextUtils.isEmpty(nickName)) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_user_info_nick_name);
				} else {
					modifyHeadOrNickName("2", nickName);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
		// The 100 ms delay gives the dialog time to appear before the keyboard is toggled.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showInputMethod();
			}
		}, 100);
	}

	/**
     * 显示软键盘
     */
    private void showInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getPageContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so it hides the keyboard if the keyboard is
        // already showing.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
