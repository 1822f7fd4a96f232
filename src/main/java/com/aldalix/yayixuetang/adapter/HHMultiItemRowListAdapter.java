/*
 * Lays out the items of a one-item-per-row adapter as rows of itemsPerRow equally weighted cells.
 * The row count and each row's views are recomputed from the wrapped adapter on every call.
 * Data-set notifications from the inner adapter are forwarded, so the list refreshes when the
 * inner data changes. A click reports the item's flat position in the wrapped adapter, not the row
 * index.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 一行显示多个Item的适配器：包装一个每行一个Item的适配器，点击时回调Item在数据中的位置
 */
public class HHMultiItemRowListAdapter extends BaseAdapter {
    private final Context context;
    private final BaseAdapter itemAdapter;
    private final int itemsPerRow;
    private final int spacing;
    private final AdapterView.OnItemClickListener itemClickListener;

    public HHMultiItemRowListAdapter(Context context, BaseAdapter itemAdapter, int itemsPerRow, int spacing,
                                     AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemAdapter = itemAdapter;
        this.itemsPerRow = itemsPerRow;
        this.spacing = spacing;
        this.itemClickListener = itemClickListener;
        // Without forwarding, the row list would keep its old row count after the inner data
        // changes.
        itemAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 items at 3 per row gives (7 + 2) / 3 = 3 rows, and 0 items gives 0
        // rows. itemsPerRow must be positive, because 0 divides by zero.
        return (itemAdapter.getCount() + itemsPerRow - 1) / itemsPerRow;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row and new item views are built for each call.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Left and top padding, plus each cell's right margin, put equal gaps between cells and at
        // both edges of the row.
        row.setPadding(spacing, spacing, 0, 0);
        for (int i = 0; i < itemsPerRow; i++) {
            // With 3 per row, row 2 covers items 6, 7 and 8.
            final int itemPosition = position * itemsPerRow + i;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.rightMargin = spacing;
            if (itemPosition < itemAdapter.getCount()) {
                View item = itemAdapter.getView(itemPosition, null, row);
                item.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        // Passes null as the parent AdapterView and uses the item position as both
                        // the position and the id.
                        itemClickListener.onItemClick(null, v, itemPosition, itemPosition);
                    }
                });
                row.addView(item, params);
            } else {
                // An empty placeholder keeps the cells of a short last row as wide as those in
                // full rows.
                row.addView(new View(context), params);
            }
        }
        return row;
    }
}
