/*
 * Shows a paged list of users linked to the current user by the relation kind passed in the "mark"
 * argument, ten rows per page. The list base class calls getListData for each page, and the
 * request callback hands it a list, an empty list or null. Tapping a row's avatar opens that
 * user's info screen. Tapping its follow area sends a relation edit, then posts a
 * RefreshFollowStateEvent so other screens can update, and reloads this list only for users of
 * type "1".
 */
package com.aldalix.yayixuetang.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.friends.FriendsInfoActivity;
import com.aldalix.yayixuetang.adapter.UserSocialAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.event.RefreshFollowStateEvent;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserSocialFragment extends HHSoftUIBaseListFragment<UserInfo> {

	private String mark;
	private String pUserID;
	private UserInfo userInfo;

	@Override
	protected void onCreate() {
		super.onCreate();
		topViewManager().topView().setVisibility(View.GONE);
		// The fragment must be created with arguments holding "mark"; the same value filters the
		// request and is given to the adapter.
		mark = getArguments().getString("mark");
		// Tapping the no-data view only switches back to the loading state.
		loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
	}

	@Override
	protected void getListData(HHSoftCallBack back) {
		String userID = UserInfoUtils.getUserID(getPageContext());
		// Page size and index are sent as strings; the call is registered in the base class's map
		// under this key.
		addRequestCallToMap("msgUserRelationList", UserInfoManager.msgUserRelationList(mark, userID, "" + getPageSize(), "" + getPageIndex(),
				(call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					if (response.code == 100) {
						back.callBack(response.object);
					} else if (101 == response.code) {
						back.callBack(new ArrayList<>());
					} else {
						back.callBack(null);
					}
				}, (call, e) -> back.callBack(null)));
	}

	@Override
	protected UserSocialAdapter instanceAdapter(List<UserInfo> list) {
		return new UserSocialAdapter(getPageContext(), list, mark, new IAdapterViewClickListener() {
			@Override
			public void adapterClickListener(int position, View view) {
				// Kept in fields because userRelation and its response callback read them. If a
				// second row is clicked before a response arrives, the callback sees the later
				// row.
				userInfo = getPageListData().get(position);
				pUserID = getPageListData().get(position).getPuser_id();
				switch (view.getId()) {
					case R.id.iv_social_img:
						Intent intent = new Intent(getPageContext(), FriendsInfoActivity.class);
						intent.putExtra("friendsID", pUserID);
						startActivity(intent);
						break;
					case R.id.ll_social_follow:
						userRelation();
						break;
				}
			}

			@Override
			public void adapterClickListener(int position, int childPosition, View view) {
			}
		});
	}

	private void userRelation() {
		String userID = UserInfoUtils.getUserID(getPageContext());
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		addRequestCallToMap("editMsgUserRelation", UserInfoManager.editMsgUserRelation("1", pUserID, userID,
				(call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					if (response.code == 100) {
						// The event carries "1" and the target user ID so listeners can update
						// that user's follow state.
						EventBus.getDefault().post(new RefreshFollowStateEvent("1", pUserID));
						// Only users of type "1" trigger a full reload; for others the event alone
						// reports the change.
						if (userInfo.getUser_type().equals("1")) {
							onPageLoad();
						}
					} else {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					}
				}, (call, e) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
				}));
	}

	@Override
	protected void itemClickListener(int position) {

	}

	@Override
	protected int getPageSize() {
		// Page size used both for the request and by the paging base class.
		return 10;
	}
}
