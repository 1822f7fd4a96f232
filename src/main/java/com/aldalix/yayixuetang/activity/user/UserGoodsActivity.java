/*
 * Shows three pages of the user's goods in a ViewPager, kept in step with a RadioGroup so that
 * tapping a tab turns the page and swiping a page checks its tab. The add button in the top bar
 * first asks the server for the user's info, then either shows a toast or opens
 * UserPublishGoodsActivity for a result. When that screen returns RESULT_OK, the result is passed
 * to every page and the first tab is selected again. onCreate must call initView, then initValue,
 * then initListeners, because the listeners need both the found views and the built fragment list.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvirix.adapter.CommonPSTAdapter;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.GoodsDataManager;
import com.aldalix.yayixuetang.fragment.UserGoodsFragment;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;

/**
 * @ClassName: UserGoodsActivity
 */
public class UserGoodsActivity extends HHSoftUIBaseActivity {
	private ViewPager pagerViewPager;
	private RadioGroup groupRadioGroup;

	private ArrayList<Fragment> fragments;
	private final static int REQUEST_CODE_PUBLISH_GOODS = 0x01;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.user_goods);
		topViewManager().moreTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.social_add, 0, 0, 0);
		// Each tap on the add button sends a fresh server request through isCanAddGoods before
		// anything else happens.
		topViewManager().moreTextView().setOnClickListener(v -> isCanAddGoods());
		topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
		topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
		View view = View.inflate(getPageContext(), R.layout.activity_user_goods, null);
		// The layout is added to the container before initView runs, because initView finds its
		// views through the activity's findViewById.
		containerView().addView(view);
		initView();
		initValue();
		initListeners();
	}

	private void initView() {
		groupRadioGroup = (RadioGroup) findViewById(R.id.rb_goods_group);
		pagerViewPager = (ViewPager) findViewById(R.id.vp_goods_pager);

	}

	private void initValue() {
		fragments = new ArrayList<>();
		// Three pages are built, and this count is expected to match the number of radio buttons,
		// since onPageSelected looks up the child at the page's index.
		for (int i = 0; i < 3; i++) {
			UserGoodsFragment userGoodsFragment = new UserGoodsFragment();
			Bundle bundle = new Bundle();
			// Each page gets its index as a string, so the pages receive "0", "1" and "2".
			bundle.putString("mark", i+"");
			userGoodsFragment.setArguments(bundle);
			fragments.add(userGoodsFragment);
		}
	}

	private void initListeners() {
		/**----------------------------------添加页面-----------------------------------**/
		pagerViewPager.setAdapter(new CommonPSTAdapter(getSupportFragmentManager(), getPageContext(), fragments));
		// With a limit equal to the page count, all three pages stay created while swiping, so the
		// result forwarded in onActivityResult reaches live fragments.
		pagerViewPager.setOffscreenPageLimit(fragments.size());
		/**-----------------------------------添加标签-----------------------------------**/
		groupRadioGroup.check(groupRadioGroup.getChildAt(0).getId());
		pagerViewPager.setCurrentItem(0);
		/**-----------------------------------滑动监听-----------------------------------**/
		groupRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
			// The checked button's position among the group's children becomes the page index;
			// checking the third button gives 2.
			int currentIndex = groupRadioGroup.indexOfChild(groupRadioGroup.findViewById(checkedId));
			pagerViewPager.setCurrentItem(currentIndex);
		});
		pagerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Checking the button fires the RadioGroup listener, which calls setCurrentItem
				// again with this same index.
				groupRadioGroup.check(groupRadioGroup.getChildAt(arg0).getId());
				// Only the selected page's tab is bold and every other tab is set to regular. Each
				// child is cast to RadioButton, so the group must hold only radio buttons.
				for (int i = 0; i < groupRadioGroup.getChildCount(); i++) {
					if (i == arg0) {
						((RadioButton) groupRadioGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT_BOLD);
					} else {
						((RadioButton) groupRadioGroup.getChildAt(i)).setTypeface(Typeface.DEFAULT);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * The progress dialog cannot be cancelled and is dismissed in the success callback. Only
	 * response code 100 is acted on. When is_can_add is "0" and store_type is "0", "2" or "3", a
	 * toast is shown; every other combination opens the publish screen. For example, is_can_add
	 * "0" with store_type "1" falls to the last branch and opens it. Both fields must be non-null,
	 * because equals is called on them.
	 */
	private void isCanAddGoods() {

		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		String userID = UserInfoUtils.getUserID(getPageContext());
		addRequestCallToMap("userInfo", GoodsDataManager.userInfo(userID, (call, response) -> {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			if (100 == response.code) {
				UserInfo userInfo = (UserInfo) response.object;
				String is_can_add = userInfo.getIs_can_add();
				String store_type = userInfo.getStore_type();

				if (is_can_add.equals("0") && store_type.equals("0")) {
					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.goods_publish_three);
				} else if (is_can_add.equals("1") && store_type.equals("0")) {
					startActivityForResult(new Intent(getPageContext(), UserPublishGoodsActivity.class), REQUEST_CODE_PUBLISH_GOODS);
				} else if (is_can_add.equals("0") && store_type.equals("2")) {

					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.goods_publish_three);
				} else if (is_can_add.equals("1") && store_type.equals("2")) {

					startActivityForResult(new Intent(getPageContext(), UserPublishGoodsActivity.class), REQUEST_CODE_PUBLISH_GOODS);
				} else if (is_can_add.equals("0") && store_type.equals("3")) {

					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.goods_publish_three);
				} else if (is_can_add.equals("1") && store_type.equals("3")) {

					startActivityForResult(new Intent(getPageContext(), UserPublishGoodsActivity.class), REQUEST_CODE_PUBLISH_GOODS);
				} else {

					startActivityForResult(new Intent(getPageContext(), UserPublishGoodsActivity.class), REQUEST_CODE_PUBLISH_GOODS);
				}

			}
		}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK result is forwarded to all three pages
		// with its original code. The pager and the tabs are then reset to the first page.
		if (resultCode == RESULT_OK) {
			for (int i = 0; i < fragments.size(); i++) {
				HHSoftLogUtils.i("UserGoods", "intoP");
				fragments.get(i).onActivityResult(requestCode, resultCode, data);
			}
			pagerViewPager.setCurrentItem(0);
			groupRadioGroup.check(groupRadioGroup.getChildAt(0).getId());
		}
	}
}
