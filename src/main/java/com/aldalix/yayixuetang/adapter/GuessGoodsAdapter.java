/*
 * Feeds a RecyclerView with guessed-interest goods cards: a rounded cover, name, formatted sales
 * count and a price with enlarged digits. Each card's click is forwarded to the listener given at
 * construction, along with the position and the clicked view. The cover size is set from screen
 * width inside the holder, so it is computed once per created row.
 */
package com.aldalix.yayixuetang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.GoodsInfo;

import java.util.List;

/**
 * 功能:猜你喜欢适配器
 */
public class GuessGoodsAdapter extends RecyclerView.Adapter<GuessGoodsAdapter.ViewHolder> {

	private Context context;
	private List<GoodsInfo> list;
	private IAdapterViewClickListener listener;

	public GuessGoodsAdapter(Context context, List<GoodsInfo> list, IAdapterViewClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The item is inflated with no parent, so the root layout params from the XML are not
		// applied to it.
		View view = View.inflate(context, R.layout.item_guess_goods, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
		GoodsInfo info = list.get(position);
		HHSoftImageUtils.loadRoundImage(context,
				R.drawable.default_round_1_1,info.getGoods_img(), holder.coverImageView);
		holder.nameTextView.setText(info.getGoods_name());
		// The sale count is filled into the goods_buyed_num format string.
		holder.saleNumTextView.setText(String.format(context.getString(R.string.goods_buyed_num),info.getSale_num()));
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(context.getString(R.string.money_symbol));
		// start and end cover only the price after the currency symbol, so only the digits get the
		// 17sp size.
		int start = builder.length();
		builder.append(info.getGoods_price());
		int end = builder.length();
		builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(context, 17F)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.priceTextView.setText(builder);

		// The handler is replaced on every bind and reports the position this row was bound with.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener from the constructor is called directly, so it must be non-null.
				listener.adapterClickListener(position,v);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list reports zero items, so the RecyclerView requests no binds for it.
		return list == null ? 0 : list.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView priceTextView, nameTextView, saleNumTextView;

		ImageView coverImageView, bgImageView;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			coverImageView = itemView.findViewById(R.id.iv_video_goods_details_bg);
			// The cover's existing layout params are edited in place, making it square with side
			// (screen width - 40dp)/2. For example, a 1080px screen at density 3 gives
			// (1080-120)/2 = 480px.
			ViewGroup.LayoutParams params = coverImageView.getLayoutParams();
			params.height = ((HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 40)) / 2);
			params.width = ((HHSoftScreenUtils.screenWidth(context) - HHSoftDensityUtils.dip2px(context, 40)) / 2);
			bgImageView = itemView.findViewById(R.id.iv_video_goods_bg);
			nameTextView = itemView.findViewById(R.id.tv_video_goods_name);
			saleNumTextView = itemView.findViewById(R.id.tv_video_goods_sale_num);
			priceTextView = itemView.findViewById(R.id.tv_video_goods_price);


		}
	}
}
