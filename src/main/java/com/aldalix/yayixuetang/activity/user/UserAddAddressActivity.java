/*
 * Collects a contact name, phone number, region and street address for a new user address, and
 * submits them to the server. The region comes back from UserChooseCityActivity through
 * onActivityResult. That method fills the region label and the three region ID fields that
 * submitAddress later sends. submitAddress checks the fields in order and stops at the first
 * failure with a toast. On server code 100 it returns RESULT_OK to the caller and closes. Leaving
 * by the title bar's back arrow or the back key asks for confirmation first.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

/**
 * 创建新地址
 */
public class UserAddAddressActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
	private EditText nameEditText, phoneEditText, addressEditText;
	private TextView cityTextView, submitTextView;
	private ImageView nextImageView;
	private CheckBox checkBox;
	/**
	 * Flag sent with the request: "1" when the check box is ticked, "0" otherwise. It is
	 * recomputed on every submit.
	 */
	private String checkState;
	private LinearLayout clickLinerLayout;
	/**
	 * Request code that ties the region picker's result to this screen in onActivityResult.
	 */
	private static final int SELECT_ADDRESS = 2;
	/**
	 * Region IDs start at "0", which submitAddress treats as no province chosen. onActivityResult
	 * overwrites all three with the picker's extras.
	 */
	private String ProvinceID = "0";
	private String cityID = "0";
	private String districtID = "0";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.user_add_address);
		topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
		topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
		// The title bar's back arrow shows the same quit confirmation as onBackPressed. Only a
		// positive answer closes the screen; any other answer just dismisses the dialog.
		topViewManager().backTextView().setOnClickListener(v -> DialogUtils.showOptionDialog(getPageContext(),
				getResources().getString(R.string.quit_edit_out),
				(dialog, hhsdae) -> {
					dialog.dismiss();
					if(HHSoftDialogActionEnum.POSITIVE == hhsdae){
						finish();
					}
				}));
		// The views must exist before initListener attaches click handlers to them.
		containerView().addView(initView());
		initListener();
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		nextImageView.setOnClickListener(this);
		submitTextView.setOnClickListener(this);
		clickLinerLayout.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_add_address, null);
		nameEditText = (EditText) getViewByID(view, R.id.et_address_name);
		phoneEditText = (EditText) getViewByID(view, R.id.et_address_phone);
		cityTextView = (TextView) getViewByID(view, R.id.tv_address_city);
		addressEditText = (EditText) getViewByID(view, R.id.et_address_address);
		nextImageView = (ImageView) getViewByID(view, R.id.iv_address_next);
		clickLinerLayout = (LinearLayout) getViewByID(view, R.id.ll_address_click);
		checkBox = (CheckBox) getViewByID(view, R.id.cb_address_check);
		submitTextView = (TextView) getViewByID(view, R.id.tv_address_submit);
		return view;
	}

	/**
	 * 提交地址信息点击事件
	 */
	private void submitAddress() {
		String name = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_add_address_name);
			return;
		}
		String phone = phoneEditText.getText().toString().trim();
		// The phone number must be non-empty and at least 11 characters long. For example, a
		// 10-digit entry gets the phone tip.
		if (TextUtils.isEmpty(phone) || phoneEditText.getText().toString().length() < 11) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_add_address_phone);
			return;
		}
		// The province ID must not be "0" (nothing picked yet), and none of the three IDs may be
		// empty. A null extra from the picker also fails the empty test.
		if ("0".equals(ProvinceID) || TextUtils.isEmpty(ProvinceID) || TextUtils.isEmpty(cityID) || TextUtils.isEmpty(districtID)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_business_choose_address);
			return;
		}
		String address = addressEditText.getText().toString().trim();
		// The street address must be non-empty and at least 5 characters long.
		if (TextUtils.isEmpty(address) || addressEditText.getText().toString().length() < 5) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_add_address_address);
			return;
		}
		if (checkBox.isChecked()) {
			checkState = "1";
		} else {
			checkState = "0";
		}
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		String userID = UserInfoUtils.getUserID(getPageContext());
		// The region IDs go to the request district first, then city, then province. The call is
		// kept in the base activity's request map under "addUserAddressInfo".
		addRequestCallToMap("addUserAddressInfo", UserInfoManager.addUserAddressInfo(districtID, cityID, ProvinceID,
				checkState, address, phone, name, userID, "0", (call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					// The server message is shown whatever the code. Only code 100 reports
					// RESULT_OK and closes; otherwise the form stays open for correction.
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (response.code == 100) {
						setResult(RESULT_OK);
						finish();
					}
		}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	/**
	 * 选择地址
	 */
	private void selectAddress() {
		Intent intent = new Intent(getPageContext(), UserChooseCityActivity.class);
		// The picker starts at the top layer, with parent ID "0" and layer "1".
		intent.putExtra("pid", "0");
		intent.putExtra("layerId", "1");
		startActivityForResult(intent, SELECT_ADDRESS);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address_click:

			selectAddress();
			break;
		case R.id.tv_address_submit:
			submitAddress();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == SELECT_ADDRESS) {
			// The label joins province, city and district with no separator. For example, extras
			// A, B and C show as ABC.
			StringBuffer address = new StringBuffer();
			address.append(data.getStringExtra("Province"));
			address.append(data.getStringExtra("city"));
			address.append(data.getStringExtra("district"));
			cityTextView.setText(address);
			ProvinceID = data.getStringExtra("ProvinceID");
			cityID = data.getStringExtra("cityID");
			districtID = data.getStringExtra("districtID");
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so the screen closes only after the user confirms.
		DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_edit_out),
				(dialog, hhsdae) -> {
					dialog.dismiss();
					if(HHSoftDialogActionEnum.POSITIVE == hhsdae){
						finish();
					}
				});
	}
}
