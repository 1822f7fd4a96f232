/*
 * Shows a list of strings in a ListView, one per item_goods_specification_price row. The last
 * row's text view gets its own background drawable. Rows are recycled through a ViewHolder kept as
 * the view tag, and each item id is simply its position.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;

import java.util.List;

public class SpecificatinAllPriceAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference, so the count and the rows read it live. Changes show after
	 * notifyDataSetChanged.
	 */
	private List<String> mSpecificationAll;
	private Context mContext;
	public SpecificatinAllPriceAdapter(Context context,List<String> mSpecificatio) {
		mSpecificationAll = mSpecificatio;
		mContext = context;
	}
	@Override
	public int getCount() {
		return mSpecificationAll.size();
	}

	@Override
	public Object getItem(int i) {
		return mSpecificationAll.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * A new row is inflated only when convertView is null; otherwise the cached holder and the
	 * same view are reused, and the text is set again.
	 */
	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_goods_specification_price, null);
			holder.priceTextView = (TextView) view
					.findViewById(R.id.tv_specification_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		holder.priceTextView.setText(mSpecificationAll.get(i));
		// Only the row whose index equals size − 1 gets the last-row background. With three items,
		// that is index 2.
		if (mSpecificationAll.size()-1 == i) {
			holder.priceTextView.setBackgroundResource(R.drawable.shape_bg_no_0_0_5_0);
		}
		return view;
	}

	private class ViewHolder {
		TextView priceTextView;
	}
}
