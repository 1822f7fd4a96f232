/*
 * Shows a list of strings in a RecyclerView, one item_goods_specification row each. The last row's
 * text view gets its own background drawable. The item count is the list size, and the list is
 * kept by reference.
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

public class SpecificationFirstAdapter extends RecyclerView.Adapter<SpecificationFirstAdapter.ViewHolder> {

	private List<String> mSpecificationFirst;
	public SpecificationFirstAdapter(List<String> firstName) {
		mSpecificationFirst = firstName;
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
		if (position < mSpecificationFirst.size()) {
			holder.S_Name.setText(mSpecificationFirst.get(position));
		}
		// The last row, at index size − 1, gets the shape_bg_no_0_0_0_5 background. With four
		// items, that is index 3.
		if (position == mSpecificationFirst.size()-1) {
			holder.S_Name.setBackgroundResource(R.drawable.shape_bg_no_0_0_0_5);
		}
	}

	@Override
	public int getItemCount() {
		// Reads the list live; after it changes, the owner must notify the adapter before the
		// RecyclerView shows it.
		return mSpecificationFirst.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView S_Name;

		public ViewHolder(View view) {
			super(view);
			S_Name =  (TextView) view.findViewById(R.id.tv_specification_name);
		}
	}
}
