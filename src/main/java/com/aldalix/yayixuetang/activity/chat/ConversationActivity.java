/*
 * Opens a RongIM conversation screen from the intent's data URI: the title and targetId come from
 * query parameters, and the conversation type comes from the last path segment. The header's more
 * button opens ChatSetActivity for the same conversation. The chat itself is a
 * ConversationFragment placed into fl_conversation.
 */
package com.aldalix.yayixuetang.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.aldalix.yayixuetang.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;

import java.util.Locale;

public class ConversationActivity extends HHSoftUIBaseActivity{
	private io.rong.imlib.model.Conversation.ConversationType conversationType;
	private String targetId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getData().getQueryParameter("title");
		if (!TextUtils.isEmpty(title)){
			// Titles longer than 12 characters are cut to their first 11 plus "...". A
			// 15-character title shows 11 characters and the ellipsis, while a title of exactly 12
			// is shown whole. An empty or missing title leaves the header text unchanged.
			if (title.length()>12){
				String replace = title.substring(0, 11);
				topViewManager().titleTextView().setText(replace+"...");
			}else {
				topViewManager().titleTextView().setText(title);
			}
		}
		targetId = getIntent().getData().getQueryParameter("targetId");
		// Upper-casing with Locale.US makes a path ending in "private" map to PRIVATE whatever the
		// device locale. A segment that matches no enum name makes valueOf throw
		// IllegalArgumentException.
		conversationType = io.rong.imlib.model.Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(
				Locale.US));
		topViewManager().moreTextView().setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.chat_setting,0);
		topViewManager().moreTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageContext(),ChatSetActivity.class);
				intent.putExtra("targetId",targetId);
				intent.putExtra("conversationType",conversationType);
				startActivity(intent);
			}
		});
		containerView().addView(initView());
		initValue();
	}


	/**
	 * 加载赋值
	 */
	private void initValue() {
		// Makes RongIM send the current user's info along with each message.
		RongIM.getInstance().setMessageAttachedUserInfo(true);
		ConversationFragment fragment = new ConversationFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_conversation,fragment);
		transaction.commit();
	}

	/**
	 * 加载view
	 *
	 * @return 页面view
	 */
	private View initView() {
		View convertView = View.inflate(getPageContext(), R.layout.activity_conversation, null);
		return convertView;
	}

}
