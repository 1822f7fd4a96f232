/*
 * Lists regions as plain text rows showing each region's name, inflating a row once and caching
 * its TextView in a holder stored as the row's tag.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.RegionInfo;

import java.util.List;

/**
 * 功能:选择城市Adapter
 */
public class ChooseCityAdapter extends HHSoftBaseAdapter<RegionInfo> {

	public ChooseCityAdapter(Context context, List<RegionInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder = null;
		// Inflation and the findViewById lookup happen only for new rows; recycled rows skip both
		// by reading the holder from the tag.
		if (convertView == null) {
			holder = new viewHolder();
			convertView = View.inflate(getContext(), R.layout.item_simple_text, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_simple_text);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		RegionInfo bean = getList().get(position);
		// The label uses only the region name.
		holder.nameTextView.setText(bean.getRegion_name());
		return convertView;
	}

	private class viewHolder {
		private TextView nameTextView;
	}
}
