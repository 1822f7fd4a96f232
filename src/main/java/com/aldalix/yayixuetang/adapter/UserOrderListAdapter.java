/*
 * Renders a user's orders as list rows. getView inflates or reuses an item_user_order_list view
 * and fills the seller, goods, spec, price and totals from one OrderInfo. The order state then
 * decides the status label, its color and which bottom buttons appear. Prices go through
 * getRmbPrice so the currency sign is drawn at its own size, and the spec line is built by
 * getGoodsSpeic plus the color name. Every tap on a bottom button or on the seller area goes to
 * the one IAdapterViewClickListener given at construction, along with the row position and the
 * tapped view.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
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

public class UserOrderListAdapter extends HHSoftBaseAdapter<OrderInfo> {

    /**
     * Receives every row click. getView calls it with no null check, so it must be non-null by the
     * time any row is tapped.
     */
    private IAdapterViewClickListener listener;

    public UserOrderListAdapter(Context context,  List<OrderInfo> list,
                                IAdapterViewClickListener imp) {
        super(context, list);
        this.listener = imp;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder caching the fifteen child views is built only when a fresh row is inflated.
        // Otherwise it is read back from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_user_order_list, null);
            holder.saleManPicImageView = (ImageView) convertView.findViewById(R.id.iv_order_list_sale_man_pic);
            holder.saleManNameTextView = (TextView) convertView.findViewById(R.id.tv_order_list_sale_man_name);
            holder.orderStateTextView = (TextView) convertView.findViewById(R.id.tv_order_list_state);
            holder.saleManInfoLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_order_list_sale_info);
            holder.goodsPicImageView = (ImageView) convertView.findViewById(R.id.iv_order_list_goods_pic);
            holder.orderGoodsNameTextView = (TextView) convertView.findViewById(R.id.tv_order_list_goods_name);
            holder.orderGoodsSpecTextView = (TextView) convertView.findViewById(R.id.tv_sure_order_list_goods_spec);
            holder.orderGoodsSinglePriceTextView = (TextView) convertView.findViewById(R.id.tv_order_list_single_price);
            holder.orderGoodsNumTextView = (TextView) convertView.findViewById(R.id.tv_order_list_goods_num);
            holder.orderFreightTextView = (TextView) convertView.findViewById(R.id.tv_order_list_freight);
            holder.orderGoodsTotalNumTextView = (TextView) convertView.findViewById(R.id.tv_order_list_total_num);
            holder.orderGoodsTotalPriceTextView = (TextView) convertView.findViewById(R.id.tv_order_list_total_price);
            holder.buttomOpearTextView = (TextView) convertView.findViewById(R.id.tv_order_list_buttom_opear_gary);
            holder.buttomOpearYellowTextView = (TextView) convertView.findViewById(R.id.tv_order_list_buttom_opear_yellow);
            holder.buttomOpearLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_oder_list_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderInfo orderInfo = getList().get(position);
        //查看发布人信息
        String headPath = orderInfo.getHead_img();
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_user_head, headPath, holder.saleManPicImageView);
        holder.saleManNameTextView.setText(orderInfo.getNick_name());
        //查看商品信息
        String goodsPath = orderInfo.getGoods_photo();
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_round_1_1, goodsPath, holder.goodsPicImageView);
        holder.orderGoodsNameTextView.setText(orderInfo.getGoods_name());
        //获取商品参数
        holder.orderGoodsSpecTextView.setText("");
        if (!TextUtils.isEmpty(orderInfo.getSpecification_json())) {
            holder.orderGoodsSpecTextView.setText(getGoodsSpeic(orderInfo.getSpecification_json()));

        }
        // The color name gets a "/" separator only when spec text is already present. For example,
        // spec "Size:L" and color "Red" give "Size:L/Red", while an empty spec gives just "Red".
        if (!TextUtils.isEmpty(orderInfo.getColor_name())) {
            if (holder.orderGoodsSpecTextView.getText().toString().isEmpty()) {
                holder.orderGoodsSpecTextView.append(orderInfo.getColor_name());
            } else {
                holder.orderGoodsSpecTextView.append("/" + orderInfo.getColor_name());
            }
        }
        holder.orderGoodsSinglePriceTextView.setText(getRmbPrice(orderInfo.getGoods_price()));
        holder.orderGoodsNumTextView.setText("×" + orderInfo.getBuy_num());
        //查看商品支付信息
        holder.orderFreightTextView.setText(getRmbPrice(orderInfo.getLogistics_fees()));
        SpannableStringBuilder builder = new SpannableStringBuilder(String.format(getContext().getString(R.string.total_price), orderInfo.getBuy_num()));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.exmain_yellow));
        // The span colors the characters from index 2 up to index 2 plus the length of buy_num in
        // exmain_yellow. For example, buy_num "12" colors indices 2 and 3. It marks the count only
        // if the total_price format puts the count at index 2, and setSpan throws if the formatted
        // text is shorter than the end index.
        builder.setSpan(colorSpan, 2, orderInfo.getBuy_num().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.orderGoodsTotalNumTextView.setText(builder);
        holder.orderGoodsTotalPriceTextView.setText(getRmbPrice(orderInfo.getOrder_total_fees()));
        // The state code, compared as a string, picks the label, its color and the bottom buttons.
        // getOrder_state() must be non-null. State "4" and any unlisted code only get the bottom
        // bar and buttons made visible here.
        holder.buttomOpearLinearLayout.setVisibility(View.VISIBLE);
        // All three bottom views are made visible again before the state branch because a recycled
        // row may still have them hidden from a state such as "7" or "9". Each branch then hides
        // only what it does not use.
        holder.buttomOpearTextView.setVisibility(View.VISIBLE);
        holder.buttomOpearYellowTextView.setVisibility(View.VISIBLE);
        if (orderInfo.getOrder_state().equals("1")) {
            holder.orderStateTextView.setText(R.string.user_wait_pay);
            holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.order_pay));
            holder.buttomOpearTextView.setText(R.string.cancel_order);
            holder.buttomOpearYellowTextView.setText(R.string.to_pay);
        } else if (orderInfo.getOrder_state().equals("2")) {
            holder.orderStateTextView.setText(R.string.user_center_wait_go);
            holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_for_my_video));
            holder.buttomOpearTextView.setText(R.string.apply_back_money);
            holder.buttomOpearYellowTextView.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("3")) {
            holder.orderStateTextView.setText(R.string.user_center_wait_get);
            holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_for_my_video));
            holder.buttomOpearTextView.setText(R.string.sure_receive);
            holder.buttomOpearYellowTextView.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("4")) {

        } else if (orderInfo.getOrder_state().equals("5")) {
            // Like "1", state "5" keeps both bottom buttons, here labeled delete and apply refund.
            holder.orderStateTextView.setText(R.string.order_complented);
            holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.msg));
            holder.buttomOpearTextView.setText(R.string.user_delete);
            holder.buttomOpearYellowTextView.setText(R.string.apply_refund);
        } else if (orderInfo.getOrder_state().equals("6")) {
            holder.orderStateTextView.setText(R.string.already_cancel);
            holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.msg));
            holder.buttomOpearTextView.setText(R.string.user_delete);
            holder.buttomOpearYellowTextView.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("7")) {
            holder.orderStateTextView.setText(R.string.refund_examineing);
            holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_for_my_video));
            // States "7" and "9" hide both buttons and the whole bar, so such a row offers no
            // bottom action.
            holder.buttomOpearTextView.setVisibility(View.GONE);
            holder.buttomOpearYellowTextView.setVisibility(View.GONE);
            holder.buttomOpearLinearLayout.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("8")) {
            holder.orderStateTextView.setText(R.string.refund_deal);
            holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_for_my_video));
            // Within state "8", only refund_type "3" keeps a bottom action: buttomOpearTextView
            // with the input_sn label. Any other refund type hides the whole bar. refund_type must
            // be non-null here.
            if (orderInfo.getRefund_type().equals("3")){
                holder.buttomOpearTextView.setText(R.string.input_sn);
                holder.buttomOpearYellowTextView.setVisibility(View.GONE);
            }else {
                holder.buttomOpearTextView.setVisibility(View.GONE);
                holder.buttomOpearYellowTextView.setVisibility(View.GONE);
                holder.buttomOpearLinearLayout.setVisibility(View.GONE);
            }

        } else if (orderInfo.getOrder_state().equals("9")) {
            holder.orderStateTextView.setText(R.string.refunding);
            holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_for_my_video));
            holder.buttomOpearTextView.setVisibility(View.GONE);
            holder.buttomOpearYellowTextView.setVisibility(View.GONE);
            holder.buttomOpearLinearLayout.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("10")) {
            // States "6", "10" and "11" share one layout: a msg-colored label and only the delete
            // button. They differ only in the label string.
            holder.orderStateTextView.setText(R.string.back_money_already_complent);
            holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.msg));
            holder.buttomOpearTextView.setText(R.string.user_delete);
            holder.buttomOpearYellowTextView.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("11")) {
            holder.orderStateTextView.setText(R.string.refund_already_complent);
            holder.orderStateTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.msg));
            holder.buttomOpearTextView.setText(R.string.user_delete);
            holder.buttomOpearYellowTextView.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on every bind so the captured position matches the item now shown
        // in the recycled row. All three click targets report the same position, so only v tells
        // the receiver which one was tapped.
        holder.buttomOpearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterClickListener(position, v);
            }
        });
        holder.buttomOpearYellowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterClickListener(position, v);
            }
        });
        holder.saleManInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterClickListener(position, v);
            }
        });
        return convertView;
    }

    /**
     * 获取rmb符号样式
     */
    private SpannableStringBuilder getRmbPrice(String price) {
        // Builds the rmb string followed by price, then sizes index 0 to 1 at 10sp. Only the first
        // character of the rmb string is resized, and the amount keeps the view's own text size.
        SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getString(R.string.rmb));
        builder.append(price);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 10));
        //	对第一个字符进行设置
        builder.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 获取商品参数文字
     */
    private String getGoodsSpeic(String goodsSpecList) {
        // Expects a JSON array of objects, each holding SpecificationName and
        // SpecificationValueName. Each pair becomes "name:value/" and the last slash is trimmed,
        // so Size=L and Color=Red give "Size:L/Color:Red". optString yields an empty string for a
        // missing key. If the text is not a JSON array, the exception is printed and the result is
        // empty.
        StringBuffer specBuffer = new StringBuffer();
        try {
            JSONArray array = new JSONArray(goodsSpecList);
            for (int j = 0; j < array.length(); j++) {
                specBuffer.append(array.optJSONObject(j).optString(("SpecificationName")));
                specBuffer.append(":");
                specBuffer.append(array.optJSONObject(j).optString(("SpecificationValueName")));
                specBuffer.append("/");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //去掉最后的"/"
        if (specBuffer.length() > 0) {
            // Trimming runs only when something was appended. An empty array or a parse failure
            // leaves the buffer empty, and delete(-1, 0) would throw.
            specBuffer.delete(specBuffer.length() - 1, specBuffer.length());
        }
        return specBuffer.toString();
    }


    /**
     * Caches a row's child views once per inflated row. buttomOpearTextView and
     * buttomOpearYellowTextView both sit inside buttomOpearLinearLayout, so hiding the layout
     * hides both.
     */
    private class ViewHolder {
        private ImageView saleManPicImageView;
        private TextView saleManNameTextView;
        private LinearLayout saleManInfoLinearLayout;
        private ImageView goodsPicImageView;
        private TextView orderGoodsNameTextView;
        private TextView orderGoodsSpecTextView;
        private TextView orderGoodsSinglePriceTextView;
        private TextView orderGoodsNumTextView;
        private TextView orderFreightTextView;
        private TextView orderGoodsTotalNumTextView;
        private TextView orderGoodsTotalPriceTextView;
        private TextView buttomOpearTextView;
        private TextView buttomOpearYellowTextView;
        private TextView orderStateTextView;
        private LinearLayout buttomOpearLinearLayout;
    }
}
