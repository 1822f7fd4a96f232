/*
 * Recovers an account by SMS code. The code is requested for the login name stored in shared
 * preferences. Confirming sends the typed phone and code, with the stored client id, to
 * UserInfoManager.findAccount. A successful reply is saved as the current login and the app
 * restarts at MainActivity in a fresh task. The get-code button is disabled while a request is in
 * flight and re-enabled only when no countdown follows.
 */
package com.aldalix.yayixuetang.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.datamanager.LoginDataManager;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.ShowTimerUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

public class UseFindAccountActivity extends HHSoftUIBaseActivity implements View.OnClickListener{
	private EditText verEditText, phoneEditText;
	private TextView getVerTextView, sureTextView;

	private UserInfo userInfo;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.login_find_account);
		containerView().addView(initView());
		initListener();
	}

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_login_find_account, null);

		verEditText = (EditText) getViewByID(view,R.id.et_user_find_account_input_ver);
		phoneEditText = (EditText) getViewByID(view,R.id.et_user_input_real_phone);
		getVerTextView = (TextView) getViewByID(view, R.id.user_find_account_get_ver);
		sureTextView = (TextView) getViewByID(view, R.id.tv_user_find_account_sure);

		return view;
	}

	private void initListener() {
		getVerTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_user_find_account_sure:
				modifyPayPwd();
				break;
			case R.id.user_find_account_get_ver:
				// Disabling the button at once stops repeated taps from sending several requests;
				// getVerifyCode re-enables it on every outcome except success.
				getVerTextView.setEnabled(false);
				getVerifyCode();
				break;
		}
	}

	private void getVerifyCode() {
		// The code goes to the login name stored in shared preferences, not to the number typed on
		// this screen, and the request is sent with type "5".
		String loginName = UserInfoUtils.getUserInfo1(getPageContext(), SharedPreferencesConstant.LOGIN_NAME);
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("getVerifyCode", LoginDataManager.getVerifyCode("5", loginName, (call, response) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
			// On code 100 the countdown takes over the still-disabled button; otherwise the button
			// is re-enabled here, and the failure callback below also re-enables it before the
			// default handler runs.
			if (100 == response.code) {
				ShowTimerUtils.getInstence().showTimer(getVerTextView, 120, getPageContext());
			} else {
				getVerTextView.setEnabled(true);
			}
		}, (call, t) -> {
			getVerTextView.setEnabled(true);
			ResponseUtils.defaultFailureCallBack(getPageContext(), call);
		}));
	}

	/**
	 * Checks only that the typed phone and code are non-empty, each failure showing its own toast
	 * and stopping before any request.
	 */
	private void modifyPayPwd() {
		String phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)){
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_input_real_phone);
			return;
		}
		String ver = verEditText.getText().toString().trim();
		if (TextUtils.isEmpty(ver)){
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
			return;
		}
		String clientId = UserInfoUtils.getUserOneInfo(getPageContext(), SharedPreferencesConstant.CLIENT_ID);
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		addRequestCallToMap("findAccount", UserInfoManager.findAccount(clientId, phone, ver,
				(call, response) -> {
				HHSoftTipUtils.getInstance().dismissProgressDialog();
					// Success saves the returned UserInfo as the login and opens MainActivity in a
					// new cleared task, which removes this screen and the login screen too; any
					// other code only shows the server message.
					if (response.code == 100) {
						userInfo = (UserInfo) response.object;
						UserInfoUtils.saveLoginInfo(getPageContext(), userInfo);
						Intent intent = new Intent(getPageContext(), MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					} else {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					}
				},
				(call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}
}
