/*
 * Supplies the rows of the operation dialog's list: each row is one TextView showing an item's
 * getName(), and an optional HHDialogOperParams styles every row. Rows are recycled through a
 * holder kept in the view's tag, and the styling is reapplied on every bind, so a recycled row
 * always matches the current params.
 */
package com.zenvirix.util.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.aldalix.yayixuetang.R;

import java.util.List;

/**
 * 基本的文本
 */
public class HHBaseTextAdapter extends HHSoftBaseAdapter<HHBaseTextImp> {
    private HHDialogOperParams params;

    public HHBaseTextAdapter(Context context, List<? extends HHBaseTextImp> list, HHDialogOperParams params) {
        // The unchecked cast lets a list of any HHBaseTextImp subtype be passed in; the adapter
        // only reads items from it.
        super(context, (List<HHBaseTextImp>) list);
        this.params = params;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.hh_dialog_base_oper_item_text, null);
            holder.textView = (TextView) getViewByID(view, R.id.hh_tv_dialog_oper);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        HHBaseTextImp hhBaseTextImp = getList().get(position);
        if (params != null) {
            //根据相关的设置修改相关的属性
            if (params.getTextColor() != 0) {
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), params.getTextColor()));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
            }
            // Position 1 aligns left, 2 aligns right, and 0 or any other value centers the text.
            switch (params.getTextPosition()) {
                case 0:
                    holder.textView.setGravity(Gravity.CENTER);
                    break;
                case 1:
                    holder.textView.setGravity(Gravity.LEFT);
                    break;
                case 2:
                    holder.textView.setGravity(Gravity.RIGHT);
                    break;
                default:
                    holder.textView.setGravity(Gravity.CENTER);
            }
            // The one-argument setTextSize reads the size in scaled pixels.
            holder.textView.setTextSize(params.getTextSize());
            // The same dp value becomes pixel padding on all four sides.
            int padding = HHSoftDensityUtils.dip2px(getContext(), params.getDpPadding());
            holder.textView.setPadding(padding, padding, padding, padding);
        }
        holder.textView.setText(hhBaseTextImp.getName());
        return view;
    }

    private class ViewHolder {
        TextView textView;
    }
}
