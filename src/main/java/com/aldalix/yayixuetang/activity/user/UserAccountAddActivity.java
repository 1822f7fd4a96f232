/*
 * Hosts two account-editing pages in a ViewPager: UserAccountBankFragment at index 0 and
 * UserAccountWechatFragment at index 1. A RadioGroup sits beside them, and its child order matches
 * the pages. Both fragments receive the intent's accountID. An accountID of "0" always opens the
 * first page, and any other id opens the page given by the type extra. The radio group and the
 * pager keep each other in step through their change listeners. Both the close icon and the back
 * key ask for confirmation before finishing.
 */
package com.aldalix.yayixuetang.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.fragment.UserAccountBankFragment;
import com.aldalix.yayixuetang.fragment.UserAccountWechatFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:添加账号 </p> 
 */
public class UserAccountAddActivity extends HHSoftUIBaseActivity {
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private ImageView finishImageView;
	private String accountID;
	private String type;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UserAccountListActivity sends "0" when adding a new account and the account's id when
		// editing one. The type extra is the page index as a string.
		accountID = getIntent().getStringExtra("accountID");
		type = getIntent().getStringExtra("type");
		// The shared title bar is emptied, and the inflated layout supplies its own close icon
		// instead.
		topViewManager().topView().removeAllViews();
		containerView().addView(initView());
		initValue();
	}

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.user_account_add, null);
		radioGroup = getViewByID(view, R.id.rg_user_account);
		viewPager = getViewByID(view, R.id.vp_user_account);
		finishImageView = getViewByID(view, R.id.iv_add_account_finish);
		finishImageView.setOnClickListener(v -> DialogUtils.showOptionDialog(getPageContext(),
				getResources().getString(R.string.quit_edit_out), (dialog, which) -> {
					dialog.dismiss();
					if (HHSoftDialogActionEnum.POSITIVE == which) {
						finish();
					}
				}));
		return view;
	}

	private void initValue() {
		List<Fragment> dataList = new ArrayList<>();
		dataList.add(UserAccountBankFragment.newInstance(accountID));
		dataList.add(UserAccountWechatFragment.newInstance(accountID));
		viewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), dataList));
		// The limit equals the page count, so both fragments stay alive and switching pages does
		// not recreate them.
		viewPager.setOffscreenPageLimit(dataList.size());
		if ("0".equals(accountID)) {
			radioGroup.check(radioGroup.getChildAt(0).getId());
			viewPager.setCurrentItem(0);
		} else {
			// type is parsed with a default of 0, so a missing or non-numeric value falls back to
			// the bank page.
			radioGroup.check(radioGroup.getChildAt(TurnsUtils.getInt(type, 0)).getId());
			viewPager.setCurrentItem(TurnsUtils.getInt(type, 0));
		}
		// Maps the checked button's id back to its child index so the pager follows the selection.
		// onPageSelected below does the reverse for swipes.
		radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
			View rb = radioGroup.findViewById(i);
			int index = radioGroup.indexOfChild(rb);
			viewPager.setCurrentItem(index);
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				radioGroup.check(radioGroup.getChildAt(position).getId());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation dialog as the close icon instead of finishing
		// directly.
		DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.quit_edit_out),
				(dialog, which) -> {
					dialog.dismiss();
					if (HHSoftDialogActionEnum.POSITIVE == which) {
						finish();
					}
				});
	}
}
