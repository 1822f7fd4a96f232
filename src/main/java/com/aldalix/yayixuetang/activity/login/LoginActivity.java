/*
 * Runs the verification-code login screen. The agreement checkbox label carries two clickable
 * bracketed titles that open web pages. Tapping send checks the phone field and asks
 * LoginDataManager for a code. Tapping login first runs checkArgs, which fills the shared phone
 * and verify fields, then sends them to the server. On success, a complete profile is saved and
 * MainActivity opens; otherwise UserPerfectInfoActivity is shown to finish the profile.
 */
package com.aldalix.yayixuetang.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.activity.user.UserPerfectInfoActivity;
import com.aldalix.yayixuetang.base.WebViewHelperActivity;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.datamanager.LoginDataManager;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.ShowTimerUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

/**
 * <p>登录</p>
 */
public class LoginActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

	private EditText phoneEditText, verifyEditText;
	private TextView sendTextView, findAccountTextView;
	/**
	 * Filled by checkArgs (phone also by getVerifyCode); login sends these saved values rather
	 * than rereading the inputs, so it must run only after checkArgs returns true.
	 */
	private String phone, verify;
	private ImageView loginImageView;

	private CheckBox agreeCheckBox;

	/**
	 * Set from a successful login response, then either handed to the profile screen or saved as
	 * the login before this screen closes.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the base activity's top bar so the inflated layout shows without a title bar.
		topViewManager().topView().removeAllViews();
		initView();
		initListener();
	}

	private void initListener() {
		sendTextView.setOnClickListener(this);
		loginImageView.setOnClickListener(this);
		agreeCheckBox.setOnClickListener(this);
		findAccountTextView.setOnClickListener(this);
	}

	private void initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_login, null);
		containerView().addView(view);

		phoneEditText = (EditText) view.findViewById(R.id.et_login_phone);
		sendTextView = (TextView) view.findViewById(R.id.tv_login_send_verify);
		verifyEditText = (EditText) view.findViewById(R.id.et_login_verify);
		loginImageView = (ImageView) view.findViewById(R.id.iv_login);
		agreeCheckBox = (CheckBox) view.findViewById(R.id.cb_login_agree);
		findAccountTextView = (TextView) view.findViewById(R.id.tv_login_find_account);

		// The agreement text must contain 《 and 》, because indexOf returns -1 when one is missing
		// and setSpan then throws. The +1 turns the exclusive end into one that includes the
		// closing 》, so the first bracketed title, marks included, gets the colour and the click
		// handler.
		String string = getString(R.string.register_agreement);
		SpannableString spannableString = new SpannableString(string);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF20BDE4"));
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF20BDE4")),
				string.indexOf("《"), string.indexOf("》")+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Tapping the first title opens WebViewHelperActivity with a title and page address passed
		// as extras; updateDrawState drops the default underline so only the colour marks the
		// link.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
				intent.putExtra("title", getString(R.string.register));
				intent.putExtra("url", "http://web.app-host.example/explainsetting/1.html");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, string.indexOf("《"), string.indexOf("》")+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ClickableSpan span1 = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
				intent.putExtra("title", getString(R.string.privacy_protect));
				intent.putExtra("url", "http://web.app-host.example/explainsetting/8.html");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		// The last bracketed title gets the colour span and the privacy click handler; if the text
		// holds only one pair of brackets, the first and last ranges coincide and both handlers
		// cover the same text.
		spannableString.setSpan(span, string.lastIndexOf("《"),
				string.lastIndexOf("》")+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(span1, string.lastIndexOf("《"),
				string.lastIndexOf("》")+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the ClickableSpans would not receive taps inside the checkbox
		// label.
		agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
		agreeCheckBox.setText(spannableString);
	}

	@Override
	public void onClick(View v) {
		// Login proceeds only when checkArgs passes, since checkArgs is what fills phone and
		// verify.
		switch (v.getId()) {
			case R.id.iv_login:
				if (checkArgs()) {
					login();
				}
				break;
			case R.id.tv_login_find_account:
				startActivity(new Intent(getPageContext(), UseFindAccountActivity.class));
				break;
			case R.id.tv_login_send_verify:
				getVerifyCode();
				break;
		}
	}

	/**
	 * Only checks that the phone is non-empty before requesting a code, sent with type "0".
	 */
	private void getVerifyCode() {
		phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
			return;
		}
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("getVerifyCode", LoginDataManager.getVerifyCode("0", phone, (call, response) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
			// Every response message is shown, but the 120 countdown on the send button starts
			// only on code 100, so a failed request leaves the button as it was.
			if (100 == response.code) {
				ShowTimerUtils.getInstence().showTimer(sendTextView, 120, getPageContext());
			}
		}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	/**
	 * Sends the phone and verify values saved by checkArgs, together with the client id read from
	 * shared preferences.
	 */
	private void login() {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("login",
				LoginDataManager.login(UserInfoUtils.getUserOneInfo(getPageContext(), SharedPreferencesConstant.CLIENT_ID),
						phone, verify, (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					if (100 == response.code) {
						userInfo = (UserInfo) response.object;
						// A user lacking a nickname or head image goes to UserPerfectInfoActivity
						// with the UserInfo as an extra and is not saved here. A complete profile
						// is saved, and MainActivity starts in a cleared task so back cannot
						// return to login.
						if (TextUtils.isEmpty(userInfo.getNickName()) || TextUtils.isEmpty(userInfo.getHeadImg())) {
							Intent intent = new Intent(getPageContext(), UserPerfectInfoActivity.class);
							intent.putExtra("userinfo", userInfo);
							startActivity(intent);
						} else {
							UserInfoUtils.saveLoginInfo(getPageContext(), userInfo);
							Intent intent = new Intent(getPageContext(), MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}
						// Closes this screen on both success paths; any other code keeps it open
						// and shows the server message.
						finish();
					} else if (101 == response.code) {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					} else {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					}
				}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	/**
	 * Checks run in order and stop at the first failure with one toast: empty phone, a phone under
	 * 11 characters, empty code, then an unticked agreement. For example, "1380013" has 7
	 * characters and fails, while any trimmed string of 11 or more passes, since digits are not
	 * checked.
	 */
	private boolean checkArgs() {
		phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
			return false;
		} else if (phone.length() < 11) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
			return false;
		}
		verify = verifyEditText.getText().toString().trim();
		if (TextUtils.isEmpty(verify)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_verify);
			return false;
		}
		if (!agreeCheckBox.isChecked()) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_agree);
			return false;
		}
		return true;
	}
}
