/*
 * Builds the order-confirmation screen. onPageLoad sends the goods ID, quantity, specification and
 * color from the launching intent with the current user ID, and a code-100 reply becomes the
 * OrderInfo that setData renders as address, goods, prices and totals. The delivery address comes
 * either from that reply or from the picker started by selectAddress, whose result
 * onActivityResult copies into addressID and the address views. Tapping pay requires a non-empty
 * addressID. downOrder then submits the order with a JSON specification array from getJson and the
 * typed remark, opens OrderPayActivity with the returned order and closes this screen.
 */
package com.aldalix.yayixuetang.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.user.UserChooseAddressActivity;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.model.OrderInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

/**
 * [确认订单]
 */
public class OrderSureActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult to recognise the address picker's result.
     */
    private static final int SELECT_ADDRESS = 11;
    private TextView tvSureOrderSelectAddress;
    private TextView tvSureOrderReceiveAddress;
    private ImageView ivSureOrderGoodsPic;
    private TextView tvSureOrderGoodsName, tvSureOrderGoodsSpec, tvSureOrderGoodsSinglePrice, tvSureOrderGoodsNum;
    private TextView tvSureOrderFreight, tvSureOrderGoodsTotalNum, tvSureOrderGoodsTotalPrice;
    private EditText ivSureOrderInputPs;
    private TextView tvSureOrderShouldePay, tvSureOrderPay;

    /**
     * Set only by a successful onPageLoad; setData, downOrder and getJson all read it.
     */
    private OrderInfo info;

    /**
     * Empty until a default address arrives in the confirm reply or one is picked; while empty,
     * pay shows a prompt instead of submitting.
     */
    private String addressID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        topViewManager().titleTextView().setText(R.string.sure_order);
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        String goodsId = getIntent().getStringExtra("goodsId");
        String goodsNum = getIntent().getStringExtra("goodsNum");
        String speci = getIntent().getStringExtra("speci");
        String colorId = getIntent().getStringExtra("colorID");
        addRequestCallToMap("orderConfirm", OrderDataManager.orderConfirm(goodsId, goodsNum, speci, UserInfoUtils.getUserID(getPageContext()), colorId, (call, response) -> {
            // Any code other than 100 shows the no-data state, while a network failure shows the
            // failed state.
            if (response.code == 100) {
                info = (OrderInfo) response.object;
                setData();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * 设置数据
     */
    private void setData() {
        // The address is filled only when the reply has a consignee name; otherwise addressID
        // stays unset and the user must pick one.
        if (!TextUtils.isEmpty(info.getAddress_info().getConsignee())) {
            addressID = info.getAddress_info().getUser_address_id();
            tvSureOrderSelectAddress.setText(info.getAddress_info().getConsignee() + getString(R.string.space) + info.getAddress_info().getTelphone());
            tvSureOrderReceiveAddress.setText(info.getAddress_info().getAddress_detail());
        }
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_round_1_1, info.getGoods_img(), ivSureOrderGoodsPic);
        tvSureOrderGoodsName.setText(info.getGoods_name());

        // Joins the specifications as name:value pairs separated by "/". Pairs Size:L and
        // Weight:2kg give "Size:L/Weight:2kg/", and the trailing slash is removed below.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < info.getSpecification_list().size(); i++) {
            sb.append(info.getSpecification_list().get(i).getSpecification_name());
            sb.append(":");
            sb.append(info.getSpecification_list().get(i).getSpecification_value_name());
            sb.append("/");
        }
        // With no specifications the spec view's text is not set here, and the trailing-slash
        // delete is skipped because the buffer is empty.
        if (info.getSpecification_list().size() > 0)
            tvSureOrderGoodsSpec.setText(sb.delete(sb.length() - 1, sb.length()));
        // The color is appended after the specifications with a separating slash, or alone when
        // the view is still empty: "Size:L" plus Red gives "Size:L/Red".
        if (!TextUtils.isEmpty(info.getColor_name()))
            if (tvSureOrderGoodsSpec.getText().toString().isEmpty())
                tvSureOrderGoodsSpec.append(info.getColor_name());
            else
                tvSureOrderGoodsSpec.append("/" + info.getColor_name());

        tvSureOrderGoodsSinglePrice.setText(getRmbPrice(info.getGoods_price()));
        tvSureOrderGoodsNum.setText("×" + info.getBuy_num());
        tvSureOrderFreight.setText(getRmbPrice(info.getLogistics_fees()));
        // The yellow span starts at index 2 and covers as many characters as buy_num has, so a
        // quantity of "12" colors characters 2 and 3. It lines up with the number only when the
        // formatted text places it at index 2.
        SpannableStringBuilder sendBuilder = new SpannableStringBuilder(String.format(getString(R.string.total_price), info.getBuy_num()));
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.exmain_yellow));
        sendBuilder.setSpan(yellowSpan, 2, info.getBuy_num().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSureOrderGoodsTotalNum.setText(sendBuilder);
        // The same total fee fills both the goods total and the amount to pay.
        tvSureOrderGoodsTotalPrice.setText(getRmbPrice(info.getTotal_fees()));
        tvSureOrderShouldePay.setText(getRmbPrice(info.getTotal_fees()));
    }

    /**
     * 初始化
     */
    private void initView() {
        View contentView = View.inflate(getPageContext(), R.layout.activity_sure_order, null);
        containerView().addView(contentView);

        tvSureOrderSelectAddress = (TextView) contentView.findViewById(R.id.tv_sure_order_select_address);
        tvSureOrderReceiveAddress = (TextView) contentView.findViewById(R.id.tv_sure_order_receive_address);
        ivSureOrderGoodsPic = (ImageView) contentView.findViewById(R.id.iv_sure_order_goods_pic);
        tvSureOrderGoodsName = (TextView) contentView.findViewById(R.id.tv_sure_order_goods_name);
        tvSureOrderGoodsSpec = (TextView) contentView.findViewById(R.id.tv_sure_order_goods_spec);
        tvSureOrderGoodsSinglePrice = (TextView) contentView.findViewById(R.id.tv_sure_order_goods_single_price);
        tvSureOrderGoodsNum = (TextView) contentView.findViewById(R.id.tv_sure_order_goods_num);
        tvSureOrderFreight = (TextView) contentView.findViewById(R.id.tv_sure_order_freight);
        tvSureOrderGoodsTotalNum = (TextView) contentView.findViewById(R.id.tv_sure_order_goods_total_num);
        tvSureOrderGoodsTotalPrice = (TextView) contentView.findViewById(R.id.tv_sure_order_goods_total_price);
        ivSureOrderInputPs = (EditText) contentView.findViewById(R.id.iv_sure_order_input_ps);
        tvSureOrderShouldePay = (TextView) contentView.findViewById(R.id.tv_sure_order_shoulde_pay);
        tvSureOrderPay = (TextView) contentView.findViewById(R.id.tv_sure_order_pay);
    }

    /**
     * 监听
     */
    private void initListener() {
        tvSureOrderSelectAddress.setOnClickListener(this);
        tvSureOrderPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 重新选择收货地址
            case R.id.tv_sure_order_select_address:
                selectAddress();
                break;
            // 提交支付
            case R.id.tv_sure_order_pay:
                if (TextUtils.isEmpty(addressID)) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_receive_address);
                } else {
                    downOrder();
                }
                break;
        }
    }

    /**
     * 选择收货地址
     */
    private void selectAddress() {
        Intent intent = new Intent(getPageContext(), UserChooseAddressActivity.class);
        intent.putExtra("isSelectAddress", true);
        startActivityForResult(intent, SELECT_ADDRESS);
    }

    /**
     * 提交订单
     */
    private void downOrder() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The specification extra is read again from the intent, while the quantity and color ID
        // come from the confirm reply. addressID and the remark are sent as they currently stand.
        addRequestCallToMap("addOrder", OrderDataManager.addOrder(info.getGoods_id(), info.getBuy_num(), getIntent().getStringExtra("speci"), UserInfoUtils.getUserID(getPageContext()), info.getColor_id(), getJson(), addressID, ivSureOrderInputPs.getText().toString(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                Intent intent = new Intent(getPageContext(), OrderPayActivity.class);
                OrderInfo orderInfo = (OrderInfo) response.object;
                // The pay screen gets the amount still to pay as TotalPrice. The returned order is
                // given the seller user ID from the confirm reply before it is passed on.
                intent.putExtra("TotalPrice", orderInfo.getNeed_pay_fees());
                orderInfo.setBusiness_user_id(info.getBusiness_user_id());
                intent.putExtra("orderInfo", orderInfo);
                startActivity(intent);
                // Closing here means going back from the pay screen does not return to this
                // confirmation.
                finish();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> HHSoftTipUtils.getInstance().dismissProgressDialog()));
    }

    /**
     * Prefixes the price with the currency string and shrinks the first character to 10sp. For
     * "25.00" the result is the currency text followed by 25.00, with only the leading character
     * smaller.
     */
    private SpannableStringBuilder getRmbPrice(String price) {
        SpannableStringBuilder spend = new SpannableStringBuilder(getString(R.string.rmb));
        spend.append(price);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 10.0F));
        spend.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spend;
    }

    /**
     * Serialises the specification list into a JSON array of objects with SpecificationID,
     * SpecificationName, SpecificationValueID and SpecificationValueName, each value written as a
     * quoted string.
     */
    private String getJson() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < info.getSpecification_list().size(); i++) {
            sb.append("{");
            sb.append("\"");
            sb.append("SpecificationID");
            sb.append("\":");
            sb.append("\"");
            sb.append(info.getSpecification_list().get(i).getSpecification_id());
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            sb.append("SpecificationName");
            sb.append("\":");
            sb.append("\"");
            sb.append(info.getSpecification_list().get(i).getSpecification_name());
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            sb.append("SpecificationValueID");
            sb.append("\":");
            sb.append("\"");
            sb.append(info.getSpecification_list().get(i).getSpecification_value_id());
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            sb.append("SpecificationValueName");
            sb.append("\":");
            sb.append("\"");
            sb.append(info.getSpecification_list().get(i).getSpecification_value_name());
            sb.append("\"");
            sb.append("},");
        }
        // Drops the trailing comma after the last object, so one item goes from "[{...}," to
        // "[{...}]". With an empty list this delete removes the "[" itself, leaving "]", which the
        // check below clears so an empty string is returned.
        sb.delete(sb.length() - 1, sb.length());
        sb.append("]");
        if (info.getSpecification_list().size() == 0) {
            sb.delete(0, sb.length());
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result updates the address; a cancelled picker keeps the previous addressID
        // and text.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_ADDRESS:
                    // The picker's extras fill addressID, the name-and-phone line and the address
                    // line, which here shows the city_name extra.
                    addressID = data.getStringExtra("address_id");
                    String cityName = data.getStringExtra("city_name");
                    String receiveName = data.getStringExtra("receiveName");
                    String receivePhone = data.getStringExtra("receivePhone");
                    tvSureOrderSelectAddress.setText(receiveName + getString(R.string.space) + receivePhone);
                    tvSureOrderReceiveAddress.setText(cityName);
                    break;
            }
        }
    }
}
