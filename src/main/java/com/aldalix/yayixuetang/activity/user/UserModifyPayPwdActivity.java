/*
 * Lets the user set a payment password. The user requests a verification code for the stored login
 * name, then submits the code with the new password typed twice. Input is checked locally before
 * the request is sent, and success closes the screen with RESULT_OK. The top-bar back button and
 * the system back key also close it with RESULT_OK, so the caller gets RESULT_OK however the
 * screen is left.
 */
package com.aldalix.yayixuetang.activity.user;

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
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.datamanager.LoginDataManager;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.utils.ShowTimerUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

/**
 * 设置支付密码
 */
public class UserModifyPayPwdActivity extends HHSoftUIBaseActivity implements View.OnClickListener{
	private EditText verEditText,pwdEditText,surePwdEditText;
	private TextView sureTextView,getVerTextView;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.user_set_pay_pwd_title);
		containerView().addView(initView());
		initListener();
		// The top-bar back button sets the same RESULT_OK as a successful save.
		topViewManager().backTextView().setOnClickListener(v -> {
				setResult(RESULT_OK);
				finish();
		});
	}
	/**
	 * 初始化UI
	 */
	private View initView() {
		View headView = View.inflate(getPageContext(), R.layout.activity_user_set_pay_pwd, null);
		verEditText = (EditText) getViewByID(headView, R.id.et_user_set_pwd_input_ver);
		pwdEditText = (EditText) getViewByID(headView, R.id.et_user_set_pwd_input_pwd);
		surePwdEditText = (EditText) getViewByID(headView, R.id.et_user_set_pwd_sure);
		getVerTextView = (TextView) getViewByID(headView, R.id.user_modify_get_ver);
		sureTextView = (TextView) getViewByID(headView, R.id.tv_user_set_pwd_sure);
		return headView;
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		getVerTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_set_pwd_sure:// 修改支付密码
			modifyPayPwd();
			break;
		case R.id.user_modify_get_ver:// 获取验证码
			// The button is disabled before the request so repeated taps cannot send more
			// requests. Both the error branch and the failure callback enable it again.
			getVerTextView.setEnabled(false);
			getVerifyCode();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// The code is sent to the login name saved in shared preferences, not to a number the user
		// types.
		String phoneNo = UserInfoUtils.getUserInfo1(getPageContext(), SharedPreferencesConstant.LOGIN_NAME);
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("getVerifyCode", LoginDataManager.getVerifyCode("6", phoneNo, (call, response) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			if(100 == response.code){
				// On success the button shows a countdown started with 120, and it is not enabled
				// again here.
				ShowTimerUtils.getInstence().showTimer(getVerTextView, 120, getPageContext());
			}else{
				getVerTextView.setEnabled(true);
				HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_failed);
			}},(call, e) -> {
			getVerTextView.setEnabled(true);
			ResponseUtils.defaultFailureCallBack(getPageContext(), call);
		}));
	}

	/**
	 * 修改支付密码
	 */
	private void modifyPayPwd() {
		// The checks run in order, and the first one that fails shows its toast and returns, so
		// only one message appears at a time. For example, code "1234" with passwords "abc" and
		// "abd" passes the first three checks and stops at the mismatch.
		String verCode = verEditText.getText().toString().trim();
		if (TextUtils.isEmpty(verCode)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
			return;
		}
		String pwd = pwdEditText.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_set_pay_pwd);
			return;
		}
		String surePwd = surePwdEditText.getText().toString().trim();
		if (TextUtils.isEmpty(surePwd)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_set_sure_pay_pwd);
			return;
		}
		// Both passwords are trimmed before they are compared, so "12 " and "12" count as equal.
		if (!surePwd.equals(pwd)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.two_times_iuput_not_equals);
			return;
		}
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		addRequestCallToMap("modifyPayPwd", UserInfoManager.modifyPayPwd(UserInfoUtils.getUserID(getPageContext()), verCode, pwd, (call, response) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
			if(response.code == 100){
				HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
				// Only code 100 closes the screen; any other code leaves the input in place so the
				// user can try again.
				setResult(RESULT_OK);
				finish();
			}else{
				HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
			}},(call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}
	@Override
	public void onBackPressed() {
		// super is not called; the screen is closed directly with RESULT_OK, the same as the
		// top-bar back button.
		setResult(RESULT_OK);
		finish();
	}
}
