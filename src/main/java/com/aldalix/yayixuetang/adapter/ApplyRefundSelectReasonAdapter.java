/*
 * Shows each refund reason in the list as one row of text, reusing inflated rows through a holder
 * kept in the view's tag.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.RefundReasonInfo;

import java.util.List;

/**
 * 功能:选择退款原因适配器
 */
public class ApplyRefundSelectReasonAdapter extends HHSoftBaseAdapter<RefundReasonInfo> {

	public ApplyRefundSelectReasonAdapter(Context context, List<RefundReasonInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// TextView looked up once; recycled rows read the cached holder from the tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_simple_text, null);

			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_simple_text);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RefundReasonInfo info = getList().get(position);

		// Only the reason's result text is displayed.
		holder.nameTextView.setText(info.getResult());

		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
