/*
 * Binds GoodsInfo items to rows with a rounded image, a name, a price, and a set of status labels
 * and action buttons. getView inflates each row once and caches its views in a tagged ViewHolder.
 * It formats the price as a yuan sign followed by the amount at 15sp. It then picks which labels
 * and buttons are visible from mark, and, when mark is "0", also from each item's isshelves flag.
 * Taps on the updateGoods, downGoods, deleteGoods and upGoods buttons all reach the
 * IAdapterViewClickListener with the row position, and the receiver tells them apart by the View.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.GoodsInfo;

import java.util.List;

public class UserGoodsAdapter extends HHSoftBaseAdapter<GoodsInfo> {
    /**
     * Sets the visibility mode for all rows: "0" decides per item, "1" always uses the upTextView
     * set, and "2" always uses the downTextView set; getView calls mark.equals, so mark must not
     * be null.
     */
    private String mark;
    private IAdapterViewClickListener clickListener;


    public UserGoodsAdapter(Context context, List<GoodsInfo> list, String mark, IAdapterViewClickListener clickListener) {
        super(context, list);
        this.mark = mark;
        this.clickListener = clickListener;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_user_goods, null);
            holder.imgImageView = getViewByID(convertView, R.id.iv_goods_img);
            holder.nameTextView = getViewByID(convertView, R.id.tv_goods_name);
            holder.upTextView = getViewByID(convertView, R.id.tv_goods_up);
            holder.downTextView = getViewByID(convertView, R.id.tv_goods_down);
            holder.priceTextView = getViewByID(convertView, R.id.tv_goods_price);
            holder.downGoods = getViewByID(convertView, R.id.tv_goods_down_goods);
            holder.updateGoods = getViewByID(convertView, R.id.tv_goods_update_goods);
            holder.deleteGoods = getViewByID(convertView, R.id.tv_goods_delete_goods);
            holder.upGoods = getViewByID(convertView, R.id.tv_goods_up_goods);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsInfo goodsInfo = getList().get(position);

        // Loads the image with rounded corners, with default_round_1_1 as the placeholder.
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_round_1_1, goodsInfo.getGoods_img(), holder.imgImageView);
        holder.nameTextView.setText(goodsInfo.getGoods_name());

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("¥");
        // numStart and numEnd bracket only the price text, so the 15sp size applies to the price
        // while the yuan sign keeps the view's own size; for example, the price "12.50" gives
        // start 1 and end 6.
        int numStart = spannableStringBuilder.length();
        spannableStringBuilder.append(goodsInfo.getGoods_price());
        int numEnd = spannableStringBuilder.length();
        //处理绝对大小
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 15.0F)), numStart, numEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.priceTextView.setText(spannableStringBuilder);


        // With mark "0", an item's isshelves "1" shows upTextView with downGoods and updateGoods,
        // and isshelves "0" shows downTextView with deleteGoods and upGoods; each branch hides the
        // other three views.
        if (mark.equals("0")) {
            if (goodsInfo.getIsshelves().equals("1")) {
                holder.upTextView.setVisibility(View.VISIBLE);
                holder.downGoods.setVisibility(View.VISIBLE);
                holder.updateGoods.setVisibility(View.VISIBLE);
                holder.downTextView.setVisibility(View.GONE);
                holder.deleteGoods.setVisibility(View.GONE);
                holder.upGoods.setVisibility(View.GONE);
            } else if (goodsInfo.getIsshelves().equals("0")) {
                holder.downTextView.setVisibility(View.VISIBLE);
                holder.deleteGoods.setVisibility(View.VISIBLE);
                holder.upGoods.setVisibility(View.VISIBLE);
                holder.upTextView.setVisibility(View.GONE);
                holder.downGoods.setVisibility(View.GONE);
                holder.updateGoods.setVisibility(View.GONE);
            }
        } else if (mark.equals("1")) {
            holder.upTextView.setVisibility(View.VISIBLE);
            holder.downGoods.setVisibility(View.VISIBLE);
            holder.updateGoods.setVisibility(View.VISIBLE);
            holder.downTextView.setVisibility(View.GONE);
            holder.deleteGoods.setVisibility(View.GONE);
            holder.upGoods.setVisibility(View.GONE);
        } else if (mark.equals("2")) {
            holder.downTextView.setVisibility(View.VISIBLE);
            holder.deleteGoods.setVisibility(View.VISIBLE);
            holder.upGoods.setVisibility(View.VISIBLE);
            holder.upTextView.setVisibility(View.GONE);
            holder.downGoods.setVisibility(View.GONE);
            holder.updateGoods.setVisibility(View.GONE);
        }

        // A new listener on each bind captures the current position, so all four buttons report
        // the item now shown even after row reuse.
        ItemClickListener itemClickListener = new ItemClickListener(position);
        holder.updateGoods.setOnClickListener(itemClickListener);
        holder.downGoods.setOnClickListener(itemClickListener);
        holder.deleteGoods.setOnClickListener(itemClickListener);
        holder.upGoods.setOnClickListener(itemClickListener);
        return convertView;
    }

    private class ViewHolder {
        ImageView imgImageView;
        TextView nameTextView, upTextView, downTextView, priceTextView,
                downGoods, updateGoods, deleteGoods, upGoods;

    }

    /**
     * Carries the row position captured at bind time; clicks are dropped when clickListener is
     * null.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int p) {
            position = p;
        }


        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.adapterClickListener(position, view);
            }
        }

    }
}
