/*
 * Shows a form for adding or editing a bank-card withdrawal account; an account ID argument of "0"
 * means add mode. onCreate builds the form, and for an existing account onPageLoad fetches its
 * details while bindData fills the fields. Tapping confirm runs isTrue, which validates the inputs
 * and stores them in fields. submit or modifyAccount then sends them with account type "3" and
 * finishes the hosting activity with RESULT_OK on code 100. A second button requests a
 * verification code for the saved login name and starts a countdown on that button.
 */
package com.aldalix.yayixuetang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.datamanager.LoginDataManager;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserAccountInfo;
import com.aldalix.yayixuetang.utils.ShowTimerUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

public class UserAccountBankFragment extends HHSoftUIBaseLoadFragment implements View.OnClickListener {
	/**
	 * 绑定银行卡的有关信息
	 */
	private EditText bankNameEditText, bankCodeEditText, openEditText, openNameEditText;
	; // 银行名称、银行账号、开户行、开户人姓名、

	/**
	 * code, open, openName and ver are assigned by isTrue and read by submit and modifyAccount, so
	 * they hold current input only after a validation has passed.
	 */
	private String accountType, accountID, code, open, openName,ver;// 账户类型、账户ID、账号、开户行、户主姓名、验证码

	private CheckBox isDefaultCheckBox;

	private TextView sureTextView, getVerTextView;
	private EditText verEditText;

	/**
	 * 账户详情
	 */
	private UserAccountInfo accountInfo;

	/**
	 * 创建对象和传递数据
	 *
	 * @param accountID accountID 账户ID
	 * @return
	 */
	public static UserAccountBankFragment newInstance(String accountID) {
		// The ID travels in the arguments Bundle so onCreate can read it back: pass "0" for a new
		// account, or an existing account's ID to edit it.
		Bundle bundle = new Bundle();
		UserAccountBankFragment createDmuandFragment = new UserAccountBankFragment();
		bundle.putString("accountID", accountID);
		createDmuandFragment.setArguments(bundle);
		return createDmuandFragment;
	}

	@Override
	protected void onCreate() {
		// 1,初始化头部
		topViewManager().topView().removeAllViews();
		// 2,初始化控件
		Bundle bundle = getArguments();
		// accountID must be read before initView runs, because initView picks the confirm button's
		// label from it.
		accountID = bundle.getString("accountID");
		View showView = initView();
		containerView().addView(showView);
		initListener();

		// 3,请求数据
		if ((!"0".equals(accountID))) {// 如果是修改账户页面，加载数据
			// A nonzero ID puts the page in LOADING for the detail fetch in onPageLoad, while "0"
			// goes straight to SUCCESS with an empty form.
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		} else {// 如果是添加账户页面，无需加载数据
			loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
		}

	}

	@Override
	protected void onPageLoad() {
		// The call is registered under a key with the base class. Code 100 carries the account in
		// response.object, and the page is switched to SUCCESS before the fields are filled. Code
		// 101 shows the no-data state. Any other code, or a network error, shows the failure
		// state.
		addRequestCallToMap("getAccountInfo",
				UserInfoManager.getAccountInfo(accountID, (call, response) -> {
					if (response.code == 100) {
						accountInfo = (UserAccountInfo) response.object;
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
						bindData();
					} else if (response.code == 101) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}

				}, (call, error) -> {

					loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
				}));

	}

	private void bindData() {
		// The form is filled only when the fetched account has type "3", the bank-card type; any
		// other type leaves it blank. The default box is checked only for the exact string "1".
		if ("3".equals(accountInfo.getAccount_type())) {// 银行卡
			bankNameEditText.setText(accountInfo.getBank_name());
			bankCodeEditText.setText(accountInfo.getUser_account());
			openNameEditText.setText(accountInfo.getCard_master());
			openEditText.setText(accountInfo.getOpen_bank());
			if (accountInfo.getIs_default().equals("1")) {
				isDefaultCheckBox.setChecked(true);
			} else {
				isDefaultCheckBox.setChecked(false);
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Only the confirm and get-code buttons do work here. The default checkbox is registered
		// too but falls through to default, because its state is read only when sending.
		switch (v.getId()) {
			case R.id.user_account_bink_sure_add:
				// isTrue must pass first, because it stores the trimmed inputs that submit and
				// modifyAccount send.
				if (isTrue()) {
					if ("0".equals(accountID)) {//添加
						submit();

					} else {//修改
						modifyAccount();
					}
				}
				break;
			case R.id.user_add_account_bank_get_ver://获取验证码
				getVerifyCode();
				break;
			default:
				break;
		}

	}

	private void modifyAccount() {
		// The bank name is read again here because isTrue checks it but does not store it. The
		// checkbox maps to "1" or "0".
		String bank_name = bankNameEditText.getText().toString().trim();
		String isDefault = isDefaultCheckBox.isChecked() ? "1" : "0";
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		// The arguments follow submit's addAccount call with the account ID in front, and "" fills
		// the image-path slot. On code 100 the activity finishes with RESULT_OK; on any other code
		// only the server message is shown and the form stays open.
		addRequestCallToMap("modifyAccount",
				UserInfoManager.modifyAccount(accountID, "3", bank_name, openName, isDefault, open, code,
						UserInfoUtils.getUserID(getPageContext()), "", ver, (call, response) -> {
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							if (response.code == 100) {
								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
							}

						}, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

	}

	/**
	 * 判断信息是否填写完整
	 *
	 * @return
	 */
	private boolean isTrue() {

		// Checks run in on-screen order and stop at the first empty field, showing that field's
		// own prompt. Input made only of spaces counts as empty after trim. Example: a filled bank
		// name with a blank card number returns false at the second check, leaving open, openName
		// and ver unchanged.
		if (TextUtils.isEmpty(bankNameEditText.getText().toString().trim())) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_bank_name);
			return false;
		}

		code = bankCodeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_account_bink_input_code);
			return false;
		}
		open = openEditText.getText().toString().trim();
		if (TextUtils.isEmpty(open)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_account_bink_input_open);
			return false;
		}
		openName = openNameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(openName)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_account_bink_input_only_name);
			return false;
		}
		ver = verEditText.getText().toString().trim();
		if (TextUtils.isEmpty(ver)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_verify);
			return false;
		}

		return true;
	}

	private void submit() {

		String isDefault = isDefaultCheckBox.isChecked() ? "1" : "0";
		String bank_name = bankNameEditText.getText().toString().trim();
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		// Sends account type "3" with the values isTrue just stored. The success callback
		// dismisses the progress dialog opened above, and failures go to the shared default
		// handler.
		addRequestCallToMap("addAccount",
				UserInfoManager.addAccount("3", bank_name, openName, isDefault, open, code,
						UserInfoUtils.getUserID(getPageContext()), "", ver, (call, response) -> {
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							if (response.code == 100) {
								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
							}

						}, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	/**
	 * 初始化控件
	 *
	 * @return
	 */
	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.user_account_add_bank, null);
		bankNameEditText = getViewByID(view, R.id.et_user_account_bank_name);
		bankCodeEditText = getViewByID(view, R.id.et_user_account_bank_code);
		openEditText = getViewByID(view, R.id.et_user_account_open);
		openNameEditText = getViewByID(view, R.id.et_user_account_bank_open_name);
		isDefaultCheckBox = getViewByID(view, R.id.cb_user_account_bink_default);
		verEditText = getViewByID(view, R.id.et_user_account_bink_input_ver);
		getVerTextView = getViewByID(view, R.id.user_add_account_bank_get_ver);
		sureTextView = getViewByID(view, R.id.user_account_bink_sure_add);

		if ("0".equals(accountID)) {
			sureTextView.setText(R.string.user_account_sure_account);
		} else {
			sureTextView.setText(R.string.user_account_sure_edit);
		}
		// Only the opening-bank input gets a 50-character cap here.
		InputFilter.LengthFilter lengthFilter_1 = new InputFilter.LengthFilter(50);
		openEditText.setFilters(new InputFilter[]{lengthFilter_1});
		return view;

	}

	/**
	 * 挂件初始化并绑定监听事件
	 */
	private void initListener() {
		sureTextView.setOnClickListener(this);
		getVerTextView.setOnClickListener(this);
		isDefaultCheckBox.setOnClickListener(this);

	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {

		// The code is requested for the login name kept in shared preferences, not for any field
		// typed in the form, using request type "21".
		String info1 = UserInfoUtils.getUserInfo1(getPageContext(), SharedPreferencesConstant.LOGIN_NAME);
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);

		addRequestCallToMap("getVerifyCode",
				LoginDataManager.getVerifyCode("21", info1, (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (100 == response.code) {
						// On code 100 the get-code button starts a 2 * 60 = 120 second countdown.
						// The server message has already been shown before this branch, whatever
						// the code.
						ShowTimerUtils.getInstence().showTimer(getVerTextView, 2 * 60, getPageContext());

					} else {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_failed);
					}

				}, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

	}
}
