/*
 * Lays out goods as square cards with a rounded cover, name, sales count and a price whose digits
 * are drawn larger than the currency symbol. The square size is computed from screen width when a
 * row is first inflated. That size is applied to the cover and background image views, so recycled
 * rows keep it.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.GoodsInfo;

import java.util.List;

/**
 * 功能:商品适配器
 */
public class FriendsInfoGoodsAdapter extends HHSoftBaseAdapter<GoodsInfo> {

	public FriendsInfoGoodsAdapter(Context context, List<GoodsInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_video_user_goods, null);

			holder.coverImageView = (ImageView) getViewByID(convertView, R.id.iv_video_goods_details_bg);
			holder.saleNumTextView = (TextView) getViewByID(convertView, R.id.tv_video_goods_sale_num);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_video_goods_name);
			holder.priceTextView = (TextView) getViewByID(convertView, R.id.tv_video_goods_price);
			holder.bgImageView = (ImageView) getViewByID(convertView, R.id.iv_video_goods_bg);

			// Each square side is half of the screen width minus 30dp. For example, a 720px screen
			// at density 2 gives (720-60)/2 = 330px, used for both the cover and the background
			// image.
			int size = (HHSoftScreenUtils.screenWidth(getContext()) - HHSoftDensityUtils.dip2px(getContext(), 30)) / 2;
			holder.coverImageView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
			holder.bgImageView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsInfo info = getList().get(position);

		HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_round_1_1, info.getGoods_img(),holder.coverImageView);
		holder.nameTextView.setText(info.getGoods_name());
		// The sales label is built from a fixed prefix plus the sale count.
		holder.saleNumTextView.setText("已售 " + info.getSale_num());  //TODO  国际化

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(getContext().getString(R.string.money_symbol));
		// start and end bracket only the appended price, so the 17sp size applies to the digits
		// and the currency symbol keeps the TextView's own size. SPAN_EXCLUSIVE_EXCLUSIVE stops
		// the span from growing over text inserted at either edge.
		int start = builder.length();
		builder.append(info.getGoods_price());
		int end = builder.length();
		builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 17F)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.priceTextView.setText(builder);

		return convertView;
	}

	class ViewHolder {

		TextView priceTextView, nameTextView, saleNumTextView;

		ImageView coverImageView, bgImageView;
	}
}
