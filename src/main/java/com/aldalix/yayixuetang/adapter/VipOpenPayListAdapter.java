/*
 * Binds VipOpenMoneyInfo price options to list rows. Each row shows the price, the title with a
 * yuan suffix, and a selected look when the option's isCheck() is true. Rows are recycled, and a
 * private ViewHolder kept in the view's tag means inflation and view lookup happen once per row
 * view.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.VipOpenMoneyInfo;

import java.util.List;

public class VipOpenPayListAdapter extends HHSoftBaseAdapter<VipOpenMoneyInfo> {


    public VipOpenPayListAdapter(Context context, List<VipOpenMoneyInfo> subList) {
        super(context, subList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipOpenPayListAdapter.ViewHolder holder;
        // A new row is inflated, its four views are cached in a holder, and the holder is stored
        // in the tag; a recycled row just reads that holder back.
        if (convertView == null) {
            holder = new VipOpenPayListAdapter.ViewHolder();
            convertView = View.inflate(getContext(), R.layout.activity_vip_money, null);
            holder.moneyTextView = convertView.findViewById(R.id.tv_vip_money);
            holder.typeTextView = convertView.findViewById(R.id.tv_vip_type);
            holder.backLinearLayout = convertView.findViewById(R.id.ll_price_item);
            holder.checkImageView = convertView.findViewById(R.id.iv_vip_check);
            convertView.setTag(holder);
        } else {
            holder = (VipOpenPayListAdapter.ViewHolder) convertView.getTag();
        }
        // position comes from the list view and indexes getList() directly, so it must be within
        // the list's bounds.
        VipOpenMoneyInfo model = getList().get(position);
        holder.moneyTextView.setText(model.getMemberGradePrice());
        holder.typeTextView.setText(model.getMemberGradeTitle() + "(元)");
        // Both branches set the background and the check visibility, so a recycled row never keeps
        // the look of the option it showed before.
        if (model.isCheck()) {
            holder.backLinearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_blue_5));
            holder.checkImageView.setVisibility(View.VISIBLE);
        } else {
            holder.backLinearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_bg_black_5));
            holder.checkImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView moneyTextView;
        TextView typeTextView;
        LinearLayout backLinearLayout;
        ImageView checkImageView;
    }
}
