/*
 * Fills each row of a merchant order list from an OrderInfo: avatar and nickname, goods picture
 * and name, a spec-and-color line, unit price, quantity, freight, a highlighted total count and
 * the total fee. It then picks a state label, its color and up to two bottom action buttons from
 * the order state string. Rows are recycled through a ViewHolder kept as the view tag, so every
 * bind resets any text and visibility it may change. Clicks on the two buttons and on the info
 * area all go to the constructor's listener with the row position and the clicked view.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.OrderInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商家订单列表适配器
 */
public class MerchantOrderListAdapter extends HHSoftBaseAdapter<OrderInfo> {

	/** 适配器控件点击监听 */
	private IAdapterViewClickListener listener;

	/**
	 * The list goes to HHSoftBaseAdapter, and getView reads it back through getList(). The
	 * listener is kept for the click handlers that getView attaches on every bind.
	 */
	public MerchantOrderListAdapter(Context context, List<OrderInfo> list,
			IAdapterViewClickListener listener) {
		super(context, list);
		this.listener = listener;
	}

	/**
	 * On first use this inflates the item layout and caches every child in a ViewHolder set as the
	 * tag; later calls take the holder back from the tag. It then binds the order at position.
	 * position is final because the three anonymous click listeners capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.item_merchant_order_list, null);
			// 卖方信息
			holder.saleManPicImageView = (ImageView) convertView
					.findViewById(R.id.iv_order_list_sale_man_pic);
			holder.saleManNameTextView = (TextView) convertView
					.findViewById(R.id.tv_order_list_sale_man_name);
			holder.orderStateTextView = (TextView) convertView
					.findViewById(R.id.tv_order_list_state);
			holder.saleManInfoLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_order_list_sale_info);
			// 订单信息
			holder.goodsPicImageView = (ImageView) convertView
					.findViewById(R.id.iv_order_list_goods_pic);
			holder.orderGoodsNameTextView = (TextView) convertView
					.findViewById(R.id.tv_order_list_goods_name);
			holder.orderGoodsSpecTextView = (TextView) convertView
					.findViewById(R.id.tv_sure_order_list_goods_spec);
			holder.orderGoodsSinglePriceTextView = (TextView) convertView
					.findViewById(R.id.tv_order_list_single_price);
			holder.orderGoodsNumTextView = (TextView) convertView
					.findViewById(R.id.tv_order_list_goods_num);
			holder.orderFreightTextView = (TextView) convertView
					.findViewById(R.id.tv_order_list_freight);
			holder.orderGoodsTotalNumTextView = (TextView) convertView
					.findViewById(R.id.tv_order_list_total_num);
			holder.orderGoodsTotalPriceTextView = (TextView) convertView
					.findViewById(R.id.tv_order_list_total_price);
			holder.buttomOpearTextView = (TextView) convertView
					.findViewById(R.id.tv_order_list_buttom_opear_gary);
			holder.buttomOpearBlueTextView = (TextView) convertView
					.findViewById(R.id.tv_order_list_buttom_opear_blue);
			holder.buttomOpearLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_oder_list_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row's data comes from the base adapter's list by position, so the list must not
		// shrink without a refresh while the list view still shows old positions.
		OrderInfo info = getList().get(position);
		// 卖方信息
		HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_user_head,info.getHead_img(), holder.saleManPicImageView);
		holder.saleManNameTextView.setText(info.getNick_name());

		// 订单信息
		HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_round_1_1, info.getGoods_photo(),
				holder.goodsPicImageView);
		holder.orderGoodsNameTextView.setText(info.getGoods_name());

		// 商品规格、颜色
		holder.orderGoodsSpecTextView.setText("");

		// The text was cleared just above, so a recycled row never keeps another order's spec.
		// getGoodsSpeic turns the JSON into name:value pairs joined by '/'.
		if (!TextUtils.isEmpty(info.getSpecification_json())) {
			holder.orderGoodsSpecTextView.setText(getGoodsSpeic(info.getSpecification_json()));
		}

		// The color is added after the spec with a '/' only when a spec is present. For example,
		// spec "Size:L" with color "Red" gives "Size:L/Red", and no spec with color "Red" gives
		// "Red".
		if (!TextUtils.isEmpty(info.getColor_name())) {
			if (holder.orderGoodsSpecTextView.getText().toString().isEmpty()) {
				holder.orderGoodsSpecTextView.append(info.getColor_name());
			} else {
				holder.orderGoodsSpecTextView.append("/" + info.getColor_name());
			}
		}

		// Unit price, freight and total fee all go through getRmbPrice, so each gets the same
		// currency prefix with a smaller first character.
		holder.orderGoodsSinglePriceTextView.setText(getRmbPrice(info
				.getGoods_price()));
		// The quantity is shown as the raw buy_num string after a '×' sign, with no number
		// parsing.
		holder.orderGoodsNumTextView.setText("×" + info.getBuy_num());
		holder.orderFreightTextView.setText(getRmbPrice(info
				.getLogistics_fees()));
		// 商品总数
		SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(getContext().getString(R.string.total_price), info.getBuy_num()));
		// The yellow span covers indexes 2 up to 2 + buy_num length. That matches the count only
		// if the formatted R.string.total_price places it after two leading characters. For
		// example, buy_num "12" colors indexes 2 and 3.
		ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.exmain_yellow)), 2, 2+info.getBuy_num().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.orderGoodsTotalNumTextView.setText(ssb);
		holder.orderGoodsTotalPriceTextView.setText(getRmbPrice(info.getOrder_total_fees()));
		// 复用的条目先恢复操作按钮的显示
		holder.buttomOpearTextView.setVisibility(View.VISIBLE);
		holder.buttomOpearBlueTextView.setVisibility(View.VISIBLE);
		// The whole bottom bar is restored as well, because states "3", "5", unlisted states and
		// some "8" rows hide it and the row may be reused.
		holder.buttomOpearLinearLayout.setVisibility(View.VISIBLE);
		// 订单状态
		if (info.getOrder_state().equals("1")) {// 待付款
			// Each branch sets the label text and color, sets the gray button's text, and hides
			// what the state does not use. The visibility defaults restored above cover every view
			// a branch leaves alone. State "1" keeps only the gray button.
			holder.orderStateTextView.setText(R.string.user_wait_pay);
			holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.order_pay));
			holder.buttomOpearTextView.setText(R.string.change_goods_price);
			holder.buttomOpearBlueTextView.setVisibility(View.GONE);
		} else if (info.getOrder_state().equals("2")) {// 待发货
			holder.orderStateTextView.setText(R.string.user_center_wait_go);
			holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_for_my_video));
			holder.buttomOpearTextView.setText(R.string.input_express_info);
			holder.buttomOpearBlueTextView.setVisibility(View.GONE);
		} else if (info.getOrder_state().equals("3")) {// 待收货
			holder.orderStateTextView.setText(R.string.user_center_wait_get);
			holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_for_my_video));
			// Hides both buttons and the bar, so only the state label remains for this state.
			holder.buttomOpearTextView.setVisibility(View.GONE);
			holder.buttomOpearBlueTextView.setVisibility(View.GONE);
			holder.buttomOpearLinearLayout.setVisibility(View.GONE);
		} else if (info.getOrder_state().equals("5")) {// 已完成
			holder.orderStateTextView.setText(R.string.order_complented);
			holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.msg));
			holder.buttomOpearTextView.setVisibility(View.GONE);
			holder.buttomOpearBlueTextView.setVisibility(View.GONE);
			holder.buttomOpearLinearLayout.setVisibility(View.GONE);
		} else if (info.getOrder_state().equals("6")) {// 已取消
			holder.orderStateTextView.setText(R.string.already_cancel);
			holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.msg));
			holder.buttomOpearTextView.setText(R.string.user_delete);
			holder.buttomOpearBlueTextView.setVisibility(View.GONE);
		} else if (info.getOrder_state().equals("7")) {// 退款待审核
			holder.orderStateTextView.setText(R.string.refund_examineing);
			holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_for_my_video));
			// State "7" is one of only two states, with "9", where the blue button stays visible.
			// Here gray shows the refuse text and blue shows the agree text.
			holder.buttomOpearTextView.setText(R.string.refuse);
			holder.buttomOpearBlueTextView.setText(R.string.privacy_protect_agree);
		} else if (info.getOrder_state().equals("8")) {
			holder.orderStateTextView.setText(R.string.refund_deal);
			holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_for_my_video));
			if (info.getRefund_type().equals("3")) {
				holder.buttomOpearTextView.setText(R.string.back_money);
				holder.buttomOpearBlueTextView.setVisibility(View.GONE);
			} else {
				holder.buttomOpearTextView.setVisibility(View.GONE);
				holder.buttomOpearBlueTextView.setVisibility(View.GONE);
				holder.buttomOpearLinearLayout.setVisibility(View.GONE);
			}
		} else if (info.getOrder_state().equals("9")) {
			holder.orderStateTextView.setText(R.string.refunding);
			holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_for_my_video));
			holder.buttomOpearTextView.setText(R.string.refuse);
			if (info.getRefund_type().equals("3")) {
				holder.buttomOpearTextView.setVisibility(View.GONE);
			}
			holder.buttomOpearBlueTextView.setText(R.string.privacy_protect_agree);
		} else if (info.getOrder_state().equals("10")) {
			holder.orderStateTextView.setText(R.string.back_money_already_complent);
			holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.msg));
			holder.buttomOpearTextView.setText(R.string.user_delete);
			holder.buttomOpearBlueTextView.setVisibility(View.GONE);
		} else if (info.getOrder_state().equals("11")) {
			holder.orderStateTextView.setText(R.string.refund_already_complent);
			holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.msg));
			holder.buttomOpearTextView.setText(R.string.user_delete);
			holder.buttomOpearBlueTextView.setVisibility(View.GONE);
		} else {
			holder.buttomOpearTextView.setVisibility(View.GONE);
			holder.buttomOpearBlueTextView.setVisibility(View.GONE);
			holder.buttomOpearLinearLayout.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind so a recycled row reports its current position,
		// not the one it was first bound to. The receiver gets the clicked view and can tell the
		// gray button, blue button and info area apart. The gray button's meaning varies with the
		// order state.
		holder.buttomOpearTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.adapterClickListener(position, v);
			}
		});

		holder.buttomOpearBlueTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.adapterClickListener(position, v);
			}
		});

		// A tap on the avatar and name area goes to the same listener, so the receiver must tell
		// it apart by the view it gets.
		holder.saleManInfoLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.adapterClickListener(position, v);
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views found once at inflation, so rebinding a recycled row needs no further
	 * lookups.
	 */
	private class ViewHolder {

		/** 卖方信息 */
		private ImageView saleManPicImageView;
		private TextView saleManNameTextView;
		private TextView orderStateTextView;
		private LinearLayout saleManInfoLinearLayout;

		/** 订单信息 */
		private ImageView goodsPicImageView;
		private TextView orderGoodsNameTextView;
		private TextView orderGoodsSpecTextView;
		private TextView orderGoodsSinglePriceTextView;
		private TextView orderGoodsNumTextView;
		private TextView orderFreightTextView;
		private TextView orderGoodsTotalNumTextView;
		private TextView orderGoodsTotalPriceTextView;
		/**
		 * Gray action button. Its text and visibility are set per order state on every bind.
		 */
		private TextView buttomOpearTextView;
		/**
		 * Blue action button. It stays visible only for states "7" and "9".
		 */
		private TextView buttomOpearBlueTextView;
		/**
		 * Container of both buttons, hidden for states "3", "5", unlisted states, and "8" with a
		 * refund type other than "3".
		 */
		private LinearLayout buttomOpearLinearLayout;
	}

	/**
	 * Starts with the R.string.rmb text, appends the price string as is, and shrinks index 0 to
	 * 10sp converted to pixels for AbsoluteSizeSpan. For example, "25.00" shows the rmb text
	 * followed by "25.00" with only the first character smaller.
	 */
	private SpannableStringBuilder getRmbPrice(String price) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(getContext()
				.getString(R.string.rmb));
		ssb.append(price);
		ssb.setSpan(
				new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(),
						10)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}
	/**
	 * Reads a JSON array of objects and writes each as SpecificationName:SpecificationValueName
	 * followed by '/'. For example, Size/L and Color/Red pairs give "Size:L/Color:Red/" before
	 * trimming, and "Size:L/Color:Red" after.
	 */
	private String getGoodsSpeic(String speicStr){
		StringBuffer speics = new StringBuffer();
		try {
			JSONArray ja = new JSONArray(speicStr);
			for (int i = 0; i < ja.length(); i++) {
				speics.append(ja.optJSONObject(i).optString("SpecificationName"));
				speics.append(":");
				speics.append(ja.optJSONObject(i).optString("SpecificationValueName"));
				speics.append("/");
			}
		} catch (JSONException e) {
			// If parsing fails, the error is printed and whatever pairs were built so far are
			// still returned; a bad array gives an empty string.
			e.printStackTrace();
		}
		// 去掉末尾的分隔符
		if (speics.length() > 0) {
			// Drops the trailing '/' left by the loop. The length check keeps an empty result
			// empty.
			speics.delete(speics.length()-1, speics.length());
		}
		return speics.toString();
	}
}
