/*
 * Fills system message rows from SystemMsgInfo items held by HHSoftBaseAdapter. Each row shows the
 * content, the time, and a red unread dot. Rows are recycled through a ViewHolder stored as the
 * view tag.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.SystemMsgInfo;

import java.util.List;

public class SystemMsgListAdapter extends HHSoftBaseAdapter<SystemMsgInfo> {

	public SystemMsgListAdapter(Context context, List<SystemMsgInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.activity_system_msg, null);
			// Children are looked up once, when the row is first inflated, and cached in the
			// holder for every later bind.
			holder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_system_msg_content);
			holder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_system_msg_time);
			holder.redImageView = (ImageView) getViewByID(convertView, R.id.iv_system_msg_red);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SystemMsgInfo info = getList().get(position);
		//是否未读
		if ("0".equals(info.getIsRead())) {
			// Only an isRead of exactly "0" shows the red dot. A null or any other value counts as
			// read, and calling "0".equals avoids dereferencing a null.
			holder.redImageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the dot's space in the layout for read rows.
			holder.redImageView.setVisibility(View.INVISIBLE);
		}
		// Time and content are set on every bind, so a recycled row never shows the previous
		// message.
		holder.timeTextView.setText(info.getAddTime());
		holder.contentTextView.setText(info.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView contentTextView;
		TextView timeTextView;
		ImageView redImageView;
	}

}
