package com.aldalix.yayixuetang.activity.chat;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserSimpleInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class MessageListActivity extends HHSoftUIBaseActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置头部的基本属性
		topViewManager().topView().setBackgroundColor(ContextCompat.getColor(getPageContext(),R.color.white));
		topViewManager().titleTextView().setText(R.string.my_message);
		topViewManager().titleTextView().setTextColor(ContextCompat.getColor(getPageContext(),R.color.black));
		topViewManager().lineView().setBackgroundColor(ContextCompat.getColor(getPageContext(),R.color.white));
		topViewManager().backTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_back, 0, 0, 0);
		initView();
	}

	private void initView() {
		//获取xml主布局
		View container = View.inflate(getPageContext(),R.layout.activity_message,null);
		// The layout is attached before the transaction runs because the fragment is placed into
		// its R.id.container view.
		containerView().addView(container);
		ConversationListFragment fragment = new ConversationListFragment();
		Uri uri = Uri.parse("rong://" + getPageContext().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊列表显示
				.appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.GROUP.getName(), "false")//设置群组列表显示
				.appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//设置公共服务号列表显示
				.appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//设置订阅号列表显示
				.appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.SYSTEM.getName(), "true")//设置系统会话
				.build();
		//设置会话列表界面的 Uri
		fragment.setUri(uri);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		//设置fragment填充的地方
		transaction.replace(R.id.container, fragment);
		//提交
		transaction.commit();

		// 设置用户信息提供者，从服务端获取用户信息后刷新缓存
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			// Answers asynchronously: it reads the cached entry, starts a userSimpleInfo request
			// and returns null at once. The kit then receives the data through
			// refreshUserInfoCache.
			@Override
			public UserInfo getUserInfo(final String userId) {
				final UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
				UserInfoManager.userSimpleInfo( userId,(call, response) -> {
					// Code 100 builds a RongIM UserInfo from the returned id, nickname and avatar
					// URL. Any other code, or a failed request, refreshes the cache with the entry
					// read before the request.
					if (100==response.code){
						UserSimpleInfo userSimpleInfo = (UserSimpleInfo) response.object;
						UserInfo info = new UserInfo(userSimpleInfo.getUser_id(),userSimpleInfo.getNick_name(), Uri.parse(userSimpleInfo.getHead_img()));
						// 设置数据
						RongIM.getInstance().refreshUserInfoCache(info);
					}else {
						RongIM.getInstance().refreshUserInfoCache(userInfo);
					}
				},(call, e) -> RongIM.getInstance().refreshUserInfoCache(userInfo) );
				// The immediate answer is always null; the data arrives only through the cache
				// refresh.
				return null;
			}
		}, true);
	}
}
