/*
 * Shows a list of strings in a ListView using item_goods_specification rows. The last row's text
 * view gets its own background drawable. Rows are recycled through a ViewHolder kept as the view
 * tag, and each item id is its position.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;

import java.util.List;

public class SpecificationPriceSecondAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference; getCount, getItem and getView all read this same list.
	 */
	private List<String> mSpecificationSecond;
	public SpecificationPriceSecondAdapter(Context context, List<String> mSecondName) {
		mContext = context;
		mSpecificationSecond = mSecondName;
	}
	@Override
	public int getCount() {
		return mSpecificationSecond.size();
	}

	@Override
	public Object getItem(int i) {
		return mSpecificationSecond.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * A new row is inflated only when convertView is null; otherwise the cached holder and the
	 * same view are reused before the text is set.
	 */
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_goods_specification, null);
			holder.priceTextView = (TextView) view
					.findViewById(R.id.tv_specification_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		holder.priceTextView.setText(mSpecificationSecond.get(i));
		// Only the row at index size − 1 gets the shape_bg_no_0_5_0_0 background. With two items,
		// that is index 1.
		if (mSpecificationSecond.size()-1 == i) {
			holder.priceTextView.setBackgroundResource(R.drawable.shape_bg_no_0_5_0_0);
		}
		return view;
	}
	private class ViewHolder {
		TextView priceTextView;
	}
}
