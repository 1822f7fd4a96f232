/*
 * Real-name verification form that sends a name, phone, ID number and photos of both sides of an
 * ID card to the server in one request. The intent extra authState chooses the mode. With "0" the
 * form starts blank and both photos are required. With any other value the page enters LOADING,
 * and onPageLoad fetches the existing record and fills the form through setValueByModel, which
 * locks or unlocks the form by audit state. The mark field records which card side was tapped, so
 * the shared picker result in onActivityResult lands on the right image. authSubmit validates in
 * order; on server code 100 it returns RESULT_OK and closes.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserAuthInfo;
import com.aldalix.yayixuetang.utils.ImageUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.List;

/**
 * 用户实名认证界面
 */
public class UserAuthActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
	/**
	 * "0" means no record exists yet. Any other value means an existing record is loaded and
	 * edited.
	 */
	private String authState;
	private EditText nameEditText, phoneEditText, IDEditText;
	private ImageView frontImageView, backImageView;
	private UserAuthInfo userAuthInfo;
	/**
	 * The photo paths hold the server image values after setValueByModel, or local compressed file
	 * paths after a pick. authSubmit blanks a path that still equals the stored server value.
	 */
	private String name, phone, id, backPath, frontPath;
	private TextView confirmTextView;
	/**
	 * 1 means the next picked image is the front side and 2 the back side. onClick sets it before
	 * opening the picker.
	 */
	private int mark = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.user_auth_real);
		authState = getIntent().getStringExtra("authState");
		topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
		topViewManager().lineViewVisibility(View.GONE);
		topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.comment_white));
		initView();
		initListener();
		// A new verification ("0") has nothing to fetch, so the form stays blank and editable.
		if (!"0".equals(authState)) {
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		frontImageView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		confirmTextView.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_auth, null);
		// The layout is added to the container first, and its children are then looked up inside
		// it.
		containerView().addView(view);
		nameEditText = (EditText) view.findViewById(R.id.et_user_auth_name);
		phoneEditText = (EditText) view.findViewById(R.id.et_user_auth_phone);
		IDEditText = (EditText) view.findViewById(R.id.et_user_auth_id);
		frontImageView = (ImageView) view.findViewById(R.id.iv_user_auth_card_front);
		backImageView = (ImageView) view.findViewById(R.id.iv_user_auth_card_back);
		confirmTextView = (TextView) view.findViewById(R.id.tv_user_auth_confirm);
	}

	/**
	 * 页面加载，请求数据
	 */
	@Override
	protected void onPageLoad() {
		String userID = UserInfoUtils.getUserID(getPageContext());
		addRequestCallToMap("userAuthInfo",
				UserInfoManager.userAuthInfo(userID, (call, response) -> {
					// Code 100 carries a UserAuthInfo that fills the form. Code 101 shows the
					// no-data state. Any other code, or a request failure, shows the failed state.
					if (100 == response.code) {
						userAuthInfo = (UserAuthInfo) response.object;
						setValueByModel();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else if (101 == response.code) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				}, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
	}

	/**
	 * 控件监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_auth_card_back://点击后面
			mark = 2;
			// Both card sides use the same picker call. Only mark tells onActivityResult which
			// image the result belongs to.
			ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
			break;
		case R.id.iv_user_auth_card_front://点击前面
			mark = 1;
			ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
			break;
		case R.id.tv_user_auth_confirm://点击确认按钮
			authSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * 调用相册监听事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Results with any other request code, or with no data, are
		// ignored.
		if (resultCode == -1 &&
			requestCode == 188) {
			if (data != null) {
				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				if (selectList != null && selectList.size() > 0) {
					if (mark ==1) {
						// Only the first selected item is used, and its compressed path is what
						// authSubmit later uploads.
						frontPath = selectList.get(0).getCompressPath();
						HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identity_card_front, frontPath, frontImageView);
					} else {
						backPath = selectList.get(0).getCompressPath();
						HHSoftImageUtils.loadImage(getPageContext(), R.drawable.identify_card_back, backPath, backImageView);
					}
				}
			}
		}
	}

	/**
	 * 确认提交
	 */
	private void authSubmit() {
		name = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_name);
			return;
		}
		phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_phone);
			return;
		}
		// After trimming, the phone number must have at least 11 characters. For example, 10
		// digits gets the format tip.
		if (phone.length() < 11) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
			return;
		}
		id = IDEditText.getText().toString().trim();
		if (TextUtils.isEmpty(id)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_ID);
			return;
		}
		// When an existing record is edited, a photo that was not replaced still equals its stored
		// server value and is sent as an empty string. A newly picked local path differs, so it is
		// sent as is. For a new record, both photos must be picked before submitting.
		if (!"0".equals(authState)) {
			if (frontPath.equals(userAuthInfo.getIdCardFront())) {
				frontPath = "";
			}
			if (backPath.equals(userAuthInfo.getIdCardBack())) {
				backPath = "";
			}
		}else {
			if (TextUtils.isEmpty(frontPath)) {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_front);
				return;
			}
			if (TextUtils.isEmpty(backPath)) {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_back);
				return;
			}
		}
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		String userID = UserInfoUtils.getUserID(getPageContext());
		addRequestCallToMap("userAuth", UserInfoManager.userAuth(userID, name, phone, id, frontPath, backPath,
				(call, response) -> {
					// The progress dialog is closed and the server message shown for any response
					// code. Only code 100 sets RESULT_OK and finishes.
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (100 == response.code) {
						setResult(RESULT_OK);
						finish();
					}
				}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	/**
	 * 为各个控件赋值
	 */
	private void setValueByModel() {
		nameEditText.setText(userAuthInfo.getRealName());
		// The text is read back to place the cursor after the last character of the name.
		name = nameEditText.getText().toString().trim();
		nameEditText.setSelection(name.length());
		phoneEditText.setText(userAuthInfo.getPhoneNumber());
		phone = phoneEditText.getText().toString().trim();
		IDEditText.setText(userAuthInfo.getCardNO());
		id = IDEditText.getText().toString().trim();
		HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.identity_card_front, userAuthInfo.getIdCardFront(), frontImageView);
		// The paths start as the server values so that authSubmit can detect an unchanged photo.
		frontPath = userAuthInfo.getIdCardFront();
		HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.identify_card_back, userAuthInfo.getIdCardBack(), backImageView);
		backPath = userAuthInfo.getIdCardBack();
		// Audit states "1" and "2" lock the form and hide the confirm button, and "3" unlocks it.
		// Any other state leaves the widgets as they are.
		if ("1".equals(userAuthInfo.getAuditState())) {
			isChecked(false);
		} else if ("2".equals(userAuthInfo.getAuditState())) {
			isChecked(false);
		} else if ("3".equals(userAuthInfo.getAuditState())) {
			isChecked(true);
		}
	}

	/**
	 * 控件是否可点击
	 */
	private void isChecked(boolean isChoose) {
		// Turns editing of all five inputs on or off together, and shows the confirm button only
		// when editing is allowed.
		nameEditText.setEnabled(isChoose);
		phoneEditText.setEnabled(isChoose);
		IDEditText.setEnabled(isChoose);
		frontImageView.setEnabled(isChoose);
		backImageView.setEnabled(isChoose);
		confirmTextView.setVisibility(isChoose ? View.VISIBLE : View.GONE);
	}
}
