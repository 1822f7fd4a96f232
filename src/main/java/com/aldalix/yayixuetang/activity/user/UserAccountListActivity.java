/*
 * Lists the user's saved accounts ten per page from UserInfoManager.getUserAccountList, and lets
 * each row be deleted or made the default. The mark extra selects the mode. With "2", a row tap
 * returns that account's id, type and account string to the caller with RESULT_OK and finishes.
 * Any other mark opens UserAccountAddActivity to edit the row. The add icon starts the same
 * activity for a result with accountID "0". After a successful delete, a successful default
 * change, or a RESULT_OK from the add screen, the list resets to page 1 and reloads through
 * onPageLoad.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.adapter.UserAccountListAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserAccountInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAccountListActivity extends HHSoftUIBaseListActivity<UserAccountInfo> {
	/**
	 * Matched in onActivityResult so that only a reply from the add screen triggers a reload.
	 */
	private static final int REQUEST_CODE_FOR_ACCOUNT_ADD = 10;
	private String mark;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.user_account_list_title);
		topViewManager().moreTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_account_add, 0, 0, 0);
		topViewManager().moreTextView().setOnClickListener(view -> {
			Intent intent = new Intent(getPageContext(), UserAccountAddActivity.class);
			intent.putExtra("accountID", "0");
			// Started for a result so a RESULT_OK reply can refresh the list. Edits opened from
			// itemClickListener use plain startActivity and never trigger this reload.
			startActivityForResult(intent, REQUEST_CODE_FOR_ACCOUNT_ADD);

		});
		mark = getIntent().getStringExtra("mark");
		getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected int getPageSize() {
		return 10;
	}

	@Override
	protected void getListData(final HHSoftCallBack callBack) {
		// Code 100 delivers the page, and 101 delivers an empty list. Any other code, or a network
		// failure, passes null to the callback.
		addRequestCallToMap("getUserAccountList", UserInfoManager.getUserAccountList(UserInfoUtils.getUserID(getPageContext()), getPageIndex(), (call, response) -> {
			if (100 == response.code) {
				callBack.callBack(response.object);
			} else if (101 == response.code) {
				callBack.callBack(new ArrayList<>());
			} else {
				callBack.callBack(null);
			}
		}, (call, t) -> callBack.callBack(null)));
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserAccountInfo> data) {
		// Row buttons report clicks by view id. The delete icon must be confirmed in a dialog
		// first, while set-default calls the server at once. The three-argument callback is left
		// empty.
		return new UserAccountListAdapter(getPageContext(), data, new IAdapterViewClickListener() {
			@Override
			public void adapterClickListener(int position, View view) {
				switch (view.getId()) {
					case R.id.iv_user_account_delete:
						DialogUtils.showOptionDialog(getPageContext(),
								getResources().getString(R.string.are_you_sure_delete_account), (dialog, which) -> {
									dialog.dismiss();
									if (HHSoftDialogActionEnum.POSITIVE == which) {
										deleteAccount(position);
									}
								});
						break;
					case R.id.tv_account_set_default:
						//设置为默认
						setDefault(position);
						break;
				}
			}

			@Override
			public void adapterClickListener(int position, int flag, View view) {

			}
		});
	}


	@Override
	protected void itemClickListener(int i) {
		if ("2".equals(mark)) {
			Intent intent = new Intent();
			intent.putExtra("accountID", getPageListData().get(i).getUser_account_id());
			intent.putExtra("accountType", getPageListData().get(i).getAccount_type());
			intent.putExtra("account", getPageListData().get(i).getUser_account());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent(getPageContext(), UserAccountAddActivity.class);
			intent.putExtra("accountID",getPageListData().get(i).getUser_account_id());
			// Maps the account type to the editor's page index. Type "2" opens page 1 and "3"
			// opens page 0. Any other type is passed through unchanged, and UserAccountAddActivity
			// parses it with a default of 0.
			String accountType=getPageListData().get(i).getAccount_type();
			if ("2".equals(accountType)){
				intent.putExtra("type", "1");
			}else if ("3".equals(accountType)){
				intent.putExtra("type", "0");
			}else{
				intent.putExtra("type", accountType);
			}
			startActivity(intent);
		}
	}

	/**
	 * 删除账号
	 */
	private void deleteAccount(int position) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("deleteAccount", UserInfoManager.deleteAccount(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getUser_account_id(), (call, response) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			// The server's message is shown as a toast whatever the code. Only code 100 resets to
			// page 1 and reloads, so the deleted account disappears.
			HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
			if (response.code == 100) {
				setPageIndex(1);
				onPageLoad();
			}
		}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	/**
	 * 设置默认
	 *
	 */
	private void setDefault(int position) {
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("setDefault", UserInfoManager.setDefault(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getUser_account_id(), (call, response) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			// Same pattern as deleteAccount: the toast is shown for any code, and only code 100
			// triggers the reload from page 1 so the new default shows.
			HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
			if (response.code == 100) {
				setPageIndex(1);
				onPageLoad();
			}
		}, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only the add request code reloads the list. Other request codes, and any result
			// other than RESULT_OK, are ignored.
			switch (requestCode) {
				case REQUEST_CODE_FOR_ACCOUNT_ADD:
					setPageIndex(1);
					onPageLoad();
					break;
			}
		}
	}
}
