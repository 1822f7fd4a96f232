/*
 * Shows a form for adding or editing a WeChat withdrawal account; an account ID argument of "0"
 * means add mode. For an existing account onPageLoad fetches its details, and bindData fills the
 * form, loads the stored payment-code image and keeps its URL in savePath. Tapping the image opens
 * a picture picker; onActivityResult then replaces savePath with the chosen file's compressed
 * path. Confirm runs isTrue to validate and store the inputs, then submit or modifyAccount sends
 * them with account type "2" and finishes the activity with RESULT_OK on code 100.
 */
package com.aldalix.yayixuetang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.constant.SharedPreferencesConstant;
import com.aldalix.yayixuetang.datamanager.LoginDataManager;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserAccountInfo;
import com.aldalix.yayixuetang.utils.ImageUtils;
import com.aldalix.yayixuetang.utils.ShowTimerUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.List;

public class UserAccountWechatFragment extends HHSoftUIBaseLoadFragment implements View.OnClickListener {

	/**
	 * 是否设置为默认账户：0 非默认账户；1 默认账户
	 */
	private String isDefault;
	/**
	 * 微信号
	 */
	private EditText accountEditText;

	/**
	 * 真实姓名
	 */
	private EditText nameEditText;

	/**
	 * 验证码
	 */
	private EditText codeEditText;

	/**
	 * 微信收款码
	 */
	private ImageView getcodeImageView;
	/**
	 * 设为默认账户
	 */
	private CheckBox checkCheckBox;

	/**
	 * 确认添加或修改
	 */
	private TextView addTextView;

	/**
	 * 获取验证码
	 */
	private TextView getVerTextView;

	/**
	 * These are assigned by isTrue and read by submit and modifyAccount, so they hold current
	 * input only after validation has passed.
	 */
	private String account, name, ver;// 微信账号、姓名、验证码

	/**
	 * Starts as "" so that add mode demands a picked image. After bindData it holds the stored
	 * image URL, and after a pick it holds a local compressed path. isTrue may reset it to ""
	 * before sending.
	 */
	private String savePath = "";// 上传的文件相对路径或绝对路径

	/**
	 * 微信收款码请求码
	 */
	private static final int INFORMATION_REQUEST_CHOOSE_REQUEST = 13;

	/**
	 * 账户ID
	 */
	private String accountID;

	/**
	 * 账户详情
	 */
	private UserAccountInfo accountInfo;

	private String accountType;

	/**
	 * 创建对象和传递数据
	 *
	 * @param accountID accountID 账户ID
	 * @return
	 */
	public static UserAccountWechatFragment newInstance(String accountID) {

		// The ID travels in the arguments Bundle for onCreate: pass "0" to add an account, or an
		// existing account's ID to edit it.
		Bundle bundle = new Bundle();
		UserAccountWechatFragment createMyChoaterFragment = new UserAccountWechatFragment();
		bundle.putString("accountID", accountID);
		createMyChoaterFragment.setArguments(bundle);
		return createMyChoaterFragment;
	}

	@Override
	protected void onCreate() {
		// 1,初始化头部
		topViewManager().topView().removeAllViews();
		// 2,初始化控件
		Bundle bundle = getArguments();
		// accountID must be set before initView, which chooses the confirm label from it.
		accountID = bundle.getString("accountID");
		View showView = initView();
		containerView().addView(showView);
		initListener();

		// 3,请求数据
		if (!"0".equals(accountID)) {// 如果是修改账户页面，加载数据
			// A nonzero ID enters LOADING for the fetch in onPageLoad, while "0" goes straight to
			// SUCCESS with an empty form.
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		} else {// 如果是添加账户页面，无需加载数据
			loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
		}
	}

	private void bindData() {

		// Only type "2" accounts fill the form. savePath receives the stored image URL so that
		// isTrue can later tell whether a new image was picked.
		if ("2".equals(accountInfo.getAccount_type())) {// 微信账户
			savePath = accountInfo.getCode_url();
			accountEditText.setText(accountInfo.getUser_account());
			nameEditText.setText(accountInfo.getCard_master());
			HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.user_account_default_bg, accountInfo.getCode_url(),
					getcodeImageView);
			if (accountInfo.getIs_default().equals("1")) {
				checkCheckBox.setChecked(true);
			} else {
				checkCheckBox.setChecked(false);
			}

		}

	}

	@Override
	protected void onPageLoad() {
		// Code 100 supplies the account in response.object and shows the page before binding. Code
		// 101 shows the no-data state, and any other code or a network error shows failure.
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

	/**
	 * 初始化控件
	 *
	 * @return
	 */
	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.user_account_add_wechat, null);
		codeEditText = getViewByID(view, R.id.et_user_account_input_ver);
		getVerTextView = getViewByID(view, R.id.user_add_account_get_ver);
		accountEditText = getViewByID(view, R.id.et_user_account_wechat);
		nameEditText = getViewByID(view, R.id.et_user_account_real_name);

		getcodeImageView = getViewByID(view, R.id.iv_user_account_get_cord);
		checkCheckBox = getViewByID(view, R.id.cb_user_account_set_default);
		addTextView = getViewByID(view, R.id.user_account_sure_add);
		// "0" labels the button for adding; any other ID labels it for editing.
		if ("0".equals(accountID)) {
			addTextView.setText(R.string.user_account_sure_account);
		} else {
			addTextView.setText(R.string.user_account_sure_edit);
		}
		return view;

	}

	/**
	 * 挂件初始化并绑定监听事件
	 */
	private void initListener() {
		addTextView.setOnClickListener(this);
		// Tapping the payment-code image opens the picker.
		getcodeImageView.setOnClickListener(this);
		getVerTextView.setOnClickListener(this);
		checkCheckBox.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_account_sure_add:
				if (isTrue()) {
					if (accountID.equals("0")) {
						submit();
					} else {
						modifyAccount();
					}
				}
				break;

			case R.id.iv_user_account_get_cord:
				// Asks for a single image, which comes back through onActivityResult under request
				// code 188.
				ImageUtils.pictureChoose(this, PictureMimeType.ofImage(), 1, true);
				break;
			case R.id.user_add_account_get_ver://获取验证码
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

		// The code is requested for the login name saved in shared preferences, with request type
		// "21".
		String info1 = UserInfoUtils.getUserInfo1(getPageContext(), SharedPreferencesConstant.LOGIN_NAME);
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);

		addRequestCallToMap("getVerifyCode",
				LoginDataManager.getVerifyCode("21", info1, (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					// The server message is not shown here. Success starts a 120 second countdown
					// on the button, and anything else shows a generic failure toast.
					if (100 == response.code) {
						ShowTimerUtils.getInstence().showTimer(getVerTextView, 2 * 60, getPageContext());
					} else {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_failed);
					}

				}, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, meaning any result other than RESULT_OK, leaves savePath and the
		// preview unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 188:// 图片选择请求码
					if (data != null) {
						List<LocalMedia> finalPhotos = PictureSelector.obtainMultipleResult(data);
						if (finalPhotos != null && finalPhotos.size() > 0) { // 设置收款码
							// Only the first returned item is used: its compressed path becomes
							// both the upload path and the preview source.
							savePath = finalPhotos.get(0).getCompressPath();
							HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.identity_card_front, savePath, getcodeImageView);

						}

					}
					break;
			}
		}

	}

	/**
	 * 判断信息是否填写完整
	 *
	 * @return
	 */

	private boolean isTrue() {
		// Checks stop at the first empty field and show that field's own prompt. Text made only of
		// spaces counts as empty.
		account = accountEditText.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_account_please_input);
			return false;
		}

		name = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_account_please_input_name);
			return false;
		}
		// In add mode a payment-code image is required. In edit mode, if savePath still equals the
		// stored URL set by bindData, it is cleared, so "" is sent for the image. Example: stored
		// URL u with no new pick gives savePath == u, which becomes "". A newly picked local path
		// differs from u and is sent.
		if ("0".equals(accountID)) {
			if (TextUtils.isEmpty(savePath)) {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_account_choose_get_code);
				return false;
			}
		} else {
			// 收款码未更换时不再上传
			if (savePath.equals(accountInfo.getCode_url())) {
				savePath = "";
			}
		}

		// The default flag is stored as "1" or "0" for both submit and modifyAccount.
		isDefault = checkCheckBox.isChecked() ? "1" : "0";

		ver = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(ver)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
			return false;
		}
		return true;
	}

	private void submit() {

		// Compared with the bank page's addAccount call, the bank-name and opening-bank slots get
		// "". The slot that carries the card number there carries the WeChat account here, and the
		// image slot carries savePath. On code 100 the activity finishes with RESULT_OK.
		addRequestCallToMap("addAccount", UserInfoManager.addAccount("2", "", name, isDefault, "", account,
				UserInfoUtils.getUserID(getPageContext()), savePath, ver, (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (response.code == 100) {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}

				}, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	private void modifyAccount() {

		// Same arguments as submit with the account ID in front. savePath is "" here when the
		// image was left unchanged.
		addRequestCallToMap("modifyAccount", UserInfoManager.modifyAccount(accountID, "2", "", name, isDefault, "", account,
				UserInfoUtils.getUserID(getPageContext()), savePath, ver, (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (response.code == 100) {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}

				}, (call, error) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));

	}

}
