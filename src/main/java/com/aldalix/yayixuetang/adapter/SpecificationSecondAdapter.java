/*
 * Shows a list of strings in a RecyclerView, one item_goods_specification row each. The last row's
 * text view gets the shape_bg_no_0_5_0_0 background. The item count is the live list size.
 */
package com.aldalix.yayixuetang.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;

import java.util.List;

public class SpecificationSecondAdapter extends RecyclerView.Adapter<SpecificationSecondAdapter.ViewHolder> {

	private List<String> mSpecificationSecond;
	public SpecificationSecondAdapter(List<String> secondName) {
		mSpecificationSecond = secondName;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_specification, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Sets the text only when the position is inside the list.
		if (position < mSpecificationSecond.size()) {
			holder.S_Name.setText(mSpecificationSecond.get(position));
		}
		// Only the row at index size − 1 gets the last-row background. With two items, that is
		// index 1.
		if (position == mSpecificationSecond.size()-1) {
			holder.S_Name.setBackgroundResource(R.drawable.shape_bg_no_0_5_0_0);
		}
	}

	@Override
	public int getItemCount() {
		return mSpecificationSecond.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView S_Name;

		public ViewHolder(View view) {
			super(view);
			S_Name =  (TextView) view.findViewById(R.id.tv_specification_name);
		}
	}
}
