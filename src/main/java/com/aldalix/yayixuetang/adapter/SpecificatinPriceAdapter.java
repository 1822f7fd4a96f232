/*
 * Shows specification strings in a RecyclerView, one item_goods_specification row each. When the
 * list is null or empty and the empty view is enabled, it shows a single placeholder row instead.
 * getItemCount, getItemViewType and isEmptyPosition all base that choice on the same count, and
 * onBindViewHolder skips the placeholder. Switching the empty view on or off refreshes the whole
 * list only when the flag actually changes.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldalix.yayixuetang.R;

import java.util.List;

/**
 * 商品规格价格选项
 * 
 */
public class SpecificatinPriceAdapter extends RecyclerView.Adapter<SpecificatinPriceAdapter.ViewHolder> {

	private Context mContext;
	private List<String> mSpecificationAll;
    /**
     * View type for the placeholder row; it must differ from TYPE_ITEM so onCreateViewHolder can
     * choose between them.
     */
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_ITEM = 1;
    /**
     * Starts true, so an empty or null list shows one placeholder row until showEmptyView(false)
     * is called.
     */
    private boolean showEmptyView = true; // 默认显示空态图
	public SpecificatinPriceAdapter(List<String> specificationallName,Context context) {
		mSpecificationAll = specificationallName;
		mContext = context;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The placeholder uses the same layout as a normal row, so the ViewHolder constructor
		// still finds its text view.
		if (viewType == TYPE_EMPTY) {
			return new ViewHolder(getEmptyView(parent));
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_specification, parent, false);
			return new ViewHolder(view);
		}

	}

	private View getEmptyView(ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_specification, parent, false);
		TextView txtName = (TextView) view.findViewById(R.id.tv_specification_name);
		// Setting a click listener makes the text view clickable, so taps on the placeholder are
		// taken and do nothing.
		txtName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		return view;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Placeholder rows keep the layout's own text; only real items get a string from the list.
		if (!isEmptyPosition(position)){
			holder.S_Name.setText(mSpecificationAll.get(position));
		}
	}

	public boolean isEmptyPosition(int pos) {
		//返回 适配器中数据的  实际条数
		int itemCount = mSpecificationAll != null ? mSpecificationAll.size() : 0;
		// True only for position 0 while the list is empty or null and the flag is on. For
		// example, with 0 items and the flag true, position 0 is the placeholder; with 3 items, no
		// position is.
		return (pos == 0 && showEmptyView && itemCount==0);
	}

	@Override
	public int getItemCount() {
		// Returns 0 for a null list. With data it returns the real size; with none it returns 1
		// for the placeholder or 0 when the flag is off.
		int data_count = mSpecificationAll != null ? mSpecificationAll.size() : 0;
		if (data_count > 0) {
			return data_count;
		} else {
			return showEmptyView ? 1 : data_count;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return isEmptyPosition(position) ? TYPE_EMPTY : TYPE_ITEM;
	}

	/**
	 * Refreshes only on a real change, so calling it again with the same value does not rebind the
	 * list.
	 */
	public void showEmptyView(boolean show) {
		if (show != showEmptyView) {
			showEmptyView = show;
			notifyDataSetChanged();
		}
	}
	public boolean isShowEmptyView() {
		return showEmptyView;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView S_Name;

		public ViewHolder(View view) {
			super(view);
			S_Name =  (TextView) view.findViewById(R.id.tv_specification_name);
		}
	}

}
