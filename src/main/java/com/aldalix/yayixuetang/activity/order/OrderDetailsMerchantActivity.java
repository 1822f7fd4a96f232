/*
 * Shows one order's details to the merchant and offers the merchant's next step for the order's
 * current state. onPageLoad fetches the order named by the "order_id" extra into orderInfo, and
 * setData chooses which panels, texts and bottom buttons to show from order_state and, in the
 * refund states, refund_type. onClick reads the same orderInfo to decide what the two bottom
 * buttons do: open another screen for a result, or call operaOrder or editRefund directly. A
 * successful action or a returned RESULT_OK sets isChangeOpera and reloads through onPageLoad, and
 * the title bar back button passes RESULT_OK to the caller when that flag is set.
 */
package com.aldalix.yayixuetang.activity.order;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.friends.FriendsInfoActivity;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.model.OrderInfo;
import com.aldalix.yayixuetang.utils.SystemUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商家订单详情
 */

public class OrderDetailsMerchantActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

    /**
     * Background block of the awaiting-payment header; setData hides it in states "2", "3" and "5"
     * to "11", so it stays visible only in state "1" and in state "4", whose branch changes
     * nothing.
     */
    private LinearLayout orderWaitBgLinearLayout;
    /**
     * Block below the awaiting-payment header; it gets a 10 pixel top margin in each state that
     * hides orderWaitBgLinearLayout.
     */
    private LinearLayout orderWaitButtomLinearLayout;

    // 订单状态
    private TextView orderStateTextView;
    // 剩余支付金额
    private TextView waitPayMoneyTextView;

    // 收货信息
    private TextView receiveNameTextView, receivePhoneTextView, receiveDetailTextView, copyAddressTextView;

    // 门店信息
    private ImageView saleManPicImageView;
    /**
     * Filled with the order's user nickname; tapping its row opens FriendsInfoActivity for the
     * order's user_id.
     */
    private TextView saleManNameTextView;
    // 销售人员栏
    private LinearLayout saleManInfoLinearLayout;

    // 商品信息
    private ImageView goodsPicImageView;
    /**
     * Goods row views; setData fills them after the state branches for every order_state,
     * including values it does not recognise.
     */
    private TextView orderGoodsNameTextView, orderGoodsSpecTextView, orderGoodsSinglePriceTextView
            , orderGoodsNumTextView, orderFreightTextView, orderGoodsTotalNumTextView, orderGoodsTotalPriceTextView;

    // 时间
    private LinearLayout timeLinearLayout;
    // 订单编号
    private TextView orderSnTextView;
    // 下单时间
    private TextView downTimeTextView;
    // 支付方式
    private TextView payTypeTextView;
    // 支付时间
    private TextView payTimeTextView;
    // 发货时间
    private TextView sendTimeTextView;
    // 确认收货时间
    private TextView sureReceiveTimeTextView;
    // 售后类型
    private TextView saleAfterTextView;
    /**
     * Hidden in states "1", "2", "3", "5" and "6"; no branch shown here gives it text.
     */
    private TextView saleAfterStateTextView;
    // 拒绝售后原因
    private TextView refuseReasonTextView;
    // 底部操作栏
    private LinearLayout buttomOpearLinearLayout;
    // 底部操作按钮
    private TextView buttomOpearTextView;
    /**
     * Second bottom button; only states "7" and "9" label it, and onClick gives it an action in
     * only those two states, where it asks the merchant to agree.
     */
    private TextView buttomOpearYellowTextView;

    // 申请退货
    private LinearLayout orderRefundStateLinearLayout;
    /**
     * Status line of the refund panel, set to a different string resource in each of the states
     * "7" to "11".
     */
    private TextView refundStateTextView;
    /**
     * Shows the refund kind: "1" and "2" each have their own label, and any other refund_type gets
     * the third label.
     */
    private TextView refundTypeTextView;
    /**
     * Holds the refund amount in states "10" and "11", but in state "8" it is reused to show the
     * refund address.
     */
    private TextView refundMoneyTextView;
    /**
     * Holds the refund time in states "10" and "11", but in state "8" it is reused to show the
     * refund contact name.
     */
    private TextView refundTimeTextView;
    // 退货地址
    private LinearLayout refundInfoLinearLayout;
    /**
     * Return address panel text; it is written without a format string, unlike the other return
     * fields.
     */
    private TextView refundAddressTextView;
    // 退货联系人
    private TextView contactseTextView;
    // 退货快递
    private TextView backExpressTextView;
    /**
     * Return tracking number entered by the user; in state "9" the whole return panel is shown
     * only when this value is not empty.
     */
    private TextView backExpressSnTextView;
    /**
     * Time taken from getDeal_time and shown with the refund_back_input_time format.
     */
    private TextView inputTimeTextView;

    // 售后物流信息
    private LinearLayout expressLinearLayout, expressNoStateLayout;
    /**
     * Delivery views; expressNoStateLayout is shown or hidden by whether logistics_company is
     * empty, before any state branch runs.
     */
    private TextView expressCompanyTextView, expressSnTextView, orderStateExpressTextView;

    /**
     * Read from the "order_id" intent extra again on every onPageLoad call, and passed on to the
     * edit screens and the request calls.
     */
    private String orderId;
    /**
     * Null until the first detail response with code 100; each reload replaces it, and setData and
     * onClick read it without a null check.
     */
    private OrderInfo orderInfo;

    // 是否改变订单状态标志
    private boolean isChangeOpera = false;
    /**
     * Request code for OrderRefuseRefundActivity, used from states "7" and "9".
     */
    private static final int REFUSE_REFUND = 11;
    /**
     * Request code for OrderChangeGoodsPriceActivity, used only from state "1".
     */
    private static final int CHANGE_PRICE = 12;
    /**
     * Request code shared by OrderExpressSnActivity and MerchantRefundAddressActivity;
     * onActivityResult does not tell request codes apart, so any of them reloads on RESULT_OK.
     */
    private static final int INPUT_EXPRESS_INFO = 13;

    /**
     * Builds the views and listeners, sets up the title bar, and puts the page into the loading
     * state; the order itself is fetched in onPageLoad.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initListener attaches listeners to the views that
        // initView looks up.
        initView();
        initListener();

        // Title text is fixed; it does not change with order_state.
        topViewManager().titleTextView().setText(R.string.order_detail);
        // RESULT_OK is sent only after some action on this page changed the order, so the caller
        // can tell whether it needs to refresh; otherwise the page closes with no result set here.
        topViewManager().backTextView().setOnClickListener(v -> {
            if (isChangeOpera) {
                setResult(RESULT_OK);
            }
            finish();
        });

        // Tapping the no-data view switches the page back to the loading state, the same state
        // onCreate sets to start the first load.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        });

        // Set after the listeners are attached, so the page starts in the loading state with its
        // views already wired.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * Inflates the detail layout into the base class container and keeps references to every view
     * that setData and onClick use later.
     */
    private void initView() {
        // 初始化布局
        View layoutView = View.inflate(getPageContext(), R.layout.activity_user_order_detail, null);
        // The layout is inflated with a null parent and then added here, so it ends up inside the
        // base activity's container view.
        containerView().addView(layoutView);

        orderWaitBgLinearLayout = (LinearLayout) layoutView.findViewById(R.id.ll_order_wait_pay_bg);

        orderRefundStateLinearLayout = (LinearLayout) layoutView.findViewById(R.id.ll_order_details_refund_state);
        refundStateTextView = (TextView) layoutView.findViewById(R.id.tv_order_details_refund_state1);
        refundTypeTextView = (TextView) layoutView.findViewById(R.id.tv_order_details_refund_type);
        refundMoneyTextView = (TextView) layoutView.findViewById(R.id.tv_order_details_refund_money);
        refundTimeTextView = (TextView) layoutView.findViewById(R.id.tv_order_details_refund_time);
        refundInfoLinearLayout = (LinearLayout) layoutView.findViewById(R.id.ll_refund_back_info);
        refundAddressTextView = (TextView) layoutView.findViewById(R.id.tv_refund_back_info_refund_address);
        contactseTextView = (TextView) layoutView.findViewById(R.id.tv_refund_back_info_refund_contacts);
        backExpressTextView = (TextView) layoutView.findViewById(R.id.tv_refund_back_info_refund_back_express);
        backExpressSnTextView = (TextView) layoutView.findViewById(R.id.tv_refund_back_info_express_sn);
        inputTimeTextView = (TextView) layoutView.findViewById(R.id.tv_refund_back_info_input_time);

        // 物流信息
        expressLinearLayout = (LinearLayout) layoutView.findViewById(R.id.ll_order_details_express_info);
        expressNoStateLayout = (LinearLayout) layoutView.findViewById(R.id.ll_order_details_express_info_no_state);
        orderStateExpressTextView = (TextView) layoutView.findViewById(R.id.tv_order_details_refund_state2);
        expressCompanyTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_express_name);
        expressSnTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_express_sn);

        orderWaitButtomLinearLayout = (LinearLayout) layoutView.findViewById(R.id.ll_order_wait_pay_bg_bottom);
        waitPayMoneyTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_wait_pay_money);

        // 订单状态
        orderStateTextView = (TextView) layoutView.findViewById(R.id.tv_order_details_order_state);

        // 收货信息
        receiveNameTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_receive_name);
        receivePhoneTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_receive_phone);
        receiveDetailTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_address);
        copyAddressTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_copy_address);

        // 业务员
        saleManPicImageView = (ImageView) layoutView.findViewById(R.id.iv_order_detail_sale_man_pic);
        saleManNameTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_sale_man_name);
        saleManInfoLinearLayout = (LinearLayout) layoutView.findViewById(R.id.ll_order_details_sale_info);

        // 产品信息
        goodsPicImageView = (ImageView) layoutView.findViewById(R.id.iv_order_detail_goods_pic);
        orderGoodsNameTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_goods_name);
        orderGoodsSpecTextView = (TextView) layoutView.findViewById(R.id.tv_sure_order_goods_spec);
        orderGoodsSinglePriceTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_single_price);
        orderGoodsNumTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_goods_num);
        orderFreightTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_freight);
        orderGoodsTotalNumTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_total_num);
        orderGoodsTotalPriceTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_total_price);

        // 订单时间
        timeLinearLayout = (LinearLayout) layoutView.findViewById(R.id.ll_order_time);
        orderSnTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_order_sn);
        downTimeTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_down_time);
        payTypeTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_pay_type);
        payTimeTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_pay_time);
        sendTimeTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_send_time);
        sureReceiveTimeTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_sure_receive_time);

        saleAfterTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_sale_after_type);
        saleAfterStateTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_sale_after_state);
        refuseReasonTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_refuse_resason);

        // 底部操作栏
        buttomOpearLinearLayout = (LinearLayout) layoutView.findViewById(R.id.ll_order_bottom_operation);
        // This view's id carries the apply_refund name, but onClick treats it as the main bottom
        // button for every order_state.
        buttomOpearTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_apply_refund);
        buttomOpearYellowTextView = (TextView) layoutView.findViewById(R.id.tv_order_detail_buttom_opear_yellow);
    }

    /**
     * One listener handles the four clickable views; onClick tells them apart by view id.
     */
    private void initListener() {
        saleManInfoLinearLayout.setOnClickListener(this);
        buttomOpearTextView.setOnClickListener(this);
        buttomOpearYellowTextView.setOnClickListener(this);
        copyAddressTextView.setOnClickListener(this);
    }


    /**
     * Fetches the order detail and redraws the page. It runs again after each successful action
     * and after any RESULT_OK from a child screen, reusing the same order id.
     */
    @Override
    protected void onPageLoad() {
        // The order id is read again from the launching intent each time, so every reload asks for
        // the same order.
        orderId = getIntent().getStringExtra("order_id");
        // The call is stored under the key "orderdetail"; the success callback runs setData, the
        // failure callback only changes the load state.
        addRequestCallToMap("orderdetail",
                OrderDataManager.orderdetail(orderId,
                        (call, response) -> {
                            // Code 100 is the only response code treated as success; any other
                            // code shows the no-data view, whose tap handler starts loading again.
                            if (response.code == 100) {
                                // The response object is cast to OrderInfo, so the data manager
                                // must return that type for this request.
                                orderInfo = (OrderInfo) response.object;
                                // setData runs before the state changes to SUCCESS, so the views
                                // are filled before the content is shown.
                                setData();
                                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                            } else {
                                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                            }
                        }, (call, e) -> {
                            // A network failure gives the FAILED state, which differs from the
                            // NODATA state used for a non-100 response code.
                            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                        }));
    }

    /**
     * Draws orderInfo into the views. The branch is chosen by order_state, so it must not be null,
     * since equals would then throw. Each branch changes only the views it names, so a visibility
     * set by an earlier call stays as it was when a reload falls into a branch that does not
     * mention that view. An unknown state matches no branch and only the common sections below are
     * filled.
     */
    private void setData() {
        //物流信息
        if (TextUtils.isEmpty(orderInfo.getLogistics_company())) {
            // Decided before the state branches from logistics_company alone; no state branch
            // changes expressNoStateLayout.
            expressNoStateLayout.setVisibility(View.GONE);
        } else {
            expressNoStateLayout.setVisibility(View.VISIBLE);
        }

        // Awaiting payment: the header shows the amount still due, only the order number and order
        // time are shown, and the main button leads to the price change screen.
        if (orderInfo.getOrder_state().equals("1")) { // 待付款
            // 剩余支付金额
            waitPayMoneyTextView.setText(getString(R.string.should_pay) + getRmbPrice(orderInfo.getOrder_total_fees()));
            // 订单状态
            orderStateTextView.setVisibility(View.GONE);
            // Payment and shipping details do not exist before payment, so their rows are hidden.
            payTypeTextView.setVisibility(View.GONE);
            payTimeTextView.setVisibility(View.GONE);
            sendTimeTextView.setVisibility(View.GONE);
            sureReceiveTimeTextView.setVisibility(View.GONE);
            saleAfterTextView.setVisibility(View.GONE);
            saleAfterStateTextView.setVisibility(View.GONE);
            refuseReasonTextView.setVisibility(View.GONE);
            // The order number and order time rows are filled in states "1", "2", "3", "5" and
            // "6"; the refund states hide the whole time block instead.
            orderSnTextView.setText(String.format(getString(R.string.order_sn), orderInfo.getOrder_no()));
            downTimeTextView.setText(String.format(getString(R.string.down_order_time), orderInfo.getAdd_time()));
            // Clicking this button in state "1" opens OrderChangeGoodsPriceActivity.
            buttomOpearTextView.setText(R.string.change_goods_price);
            buttomOpearYellowTextView.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("2")) { // 待发货
            // From here on each branch hides the payment header and gives the lower block a 10
            // pixel top margin; LayoutParams margins are raw pixels, not dp.
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            // The margin is set on the view's existing LayoutParams object.
            layoutParams.setMargins(0, 10, 0, 0);
            // 订单状态
            orderStateTextView.setText(R.string.platform_not_send_wait);
            // 付款类型
            /**
             //支付方式（1:余额支付，2:支付宝，3:微信，4余额和支付宝，5:余额和微信）
             */
            if (orderInfo.getPayment_type().equals("1")) {
                // payment_type "1" to "5" each map to a label; any other value leaves
                // payTypeTextView showing its previous or layout text.
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.balance_pay)));
            } else if (orderInfo.getPayment_type().equals("2")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.ali)));
            } else if (orderInfo.getPayment_type().equals("3")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.wx_pay)));
            } else if (orderInfo.getPayment_type().equals("4")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.balance_and_ali)));
            } else if (orderInfo.getPayment_type().equals("5")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.balance_and_wx)));
            }
            // 支付时间
            payTimeTextView.setText(String.format(getString(R.string.pay_time), orderInfo.getPayment_time()));
            // 发货时间
            sendTimeTextView.setVisibility(View.GONE);
            // 确认收货时间
            sureReceiveTimeTextView.setVisibility(View.GONE);
            // 售后类型
            saleAfterTextView.setVisibility(View.GONE);
            // 售后状态
            saleAfterStateTextView.setVisibility(View.GONE);
            // 拒绝售后原因
            refuseReasonTextView.setVisibility(View.GONE);
            // 订单编号
            orderSnTextView.setText(String.format(getString(R.string.order_sn), orderInfo.getOrder_no()));
            // 下单时间
            downTimeTextView.setText(String.format(getString(R.string.down_order_time), orderInfo.getAdd_time()));
            // 底部操作栏
            buttomOpearTextView.setText(R.string.input_express_info);
            // Only the main button stays, labelled for entering the delivery details; clicking it
            // in state "2" opens OrderExpressSnActivity.
            buttomOpearYellowTextView.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("3")) { // 待收货
            // Awaiting receipt: delivery company and tracking number are shown, and the bottom bar
            // is hidden because the merchant has no action in this state.
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            layoutParams.setMargins(0, 10, 0, 0);
            //物流信息
            expressLinearLayout.setVisibility(View.VISIBLE);
            // States "3" and "5" use this line for different status text; state "7" hides it.
            orderStateExpressTextView.setText(R.string.platform_already_send);
            // 快递公司和快递单号
            expressCompanyTextView.setText(String.format(getString(R.string.express_company_is), orderInfo.getLogistics_company()));
            // The tracking number is formatted with express_sn_is; a null value still goes through
            // String.format and appears as the text "null".
            expressSnTextView.setText(String.format(getString(R.string.express_sn_is), orderInfo.getLogistics_number()));
            // 订单状态
            orderStateTextView.setVisibility(View.GONE);
            // 付款类型
            /**
             //支付方式（1:余额支付，2:支付宝，3:微信，4余额和支付宝，5:余额和微信）
             */
            if (orderInfo.getPayment_type().equals("1")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.balance_pay)));
            } else if (orderInfo.getPayment_type().equals("2")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.ali)));
            } else if (orderInfo.getPayment_type().equals("3")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.wx_pay)));
            } else if (orderInfo.getPayment_type().equals("4")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.balance_and_ali)));
            } else if (orderInfo.getPayment_type().equals("5")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.balance_and_wx)));
            }
            // 支付时间
            payTimeTextView.setText(String.format(getString(R.string.pay_time), orderInfo.getPayment_time()));

            // 发货时间
            sendTimeTextView.setText(String.format(getString(R.string.send_time), orderInfo.getSend_time()));
            // 确认收货时间
            sureReceiveTimeTextView.setVisibility(View.GONE);
            // 售后类型
            saleAfterTextView.setVisibility(View.GONE);
            // 售后状态
            saleAfterStateTextView.setVisibility(View.GONE);
            // 拒绝售后原因
            refuseReasonTextView.setVisibility(View.GONE);
            // 订单编号
            orderSnTextView.setText(String.format(getString(R.string.order_sn), orderInfo.getOrder_no()));
            // 下单时间
            downTimeTextView.setText(String.format(getString(R.string.down_order_time), orderInfo.getAdd_time()));
            // 底部操作栏
            buttomOpearTextView.setVisibility(View.GONE);
            buttomOpearYellowTextView.setVisibility(View.GONE);
            // Hiding the container alone would hide both buttons; the buttons are also hidden one
            // by one.
            buttomOpearLinearLayout.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("4")) { // 待评价

        } else if (orderInfo.getOrder_state().equals("5")) { // 已完成
            // Completed: shows delivery, payment, send and receive times, hides the refund panel
            // and the bottom bar.
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            layoutParams.setMargins(0, 10, 0, 0);
            // 隐藏申请退货信息
            orderRefundStateLinearLayout.setVisibility(View.GONE);
            // 订单时间
            timeLinearLayout.setVisibility(View.VISIBLE);
            //物流信息
            expressLinearLayout.setVisibility(View.VISIBLE);
            // Made visible here because state "7" hides this line and a reload can come from state
            // "7" to "5".
            orderStateExpressTextView.setVisibility(View.VISIBLE);
            orderStateExpressTextView.setText(R.string.order_already_complent_welcome);
            // 快递公司和快递单号
            expressCompanyTextView.setText(String.format(getString(R.string.express_company_is), orderInfo.getLogistics_company()));
            expressSnTextView.setText(String.format(getString(R.string.express_sn_is), orderInfo.getLogistics_number()));
            // 订单状态
            orderStateTextView.setVisibility(View.GONE);
            // 付款类型
            /**
             //支付方式（1:余额支付，2:支付宝，3:微信，4余额和支付宝，5:余额和微信）
             */
            if (orderInfo.getPayment_type().equals("1")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.balance_pay)));
            } else if (orderInfo.getPayment_type().equals("2")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.ali)));
            } else if (orderInfo.getPayment_type().equals("3")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.wx_pay)));
            } else if (orderInfo.getPayment_type().equals("4")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.balance_and_ali)));
            } else if (orderInfo.getPayment_type().equals("5")) {
                payTypeTextView.setText(String.format(getString(R.string.pay_type), getString(R.string.balance_and_wx)));
            }
            // 支付时间
            payTimeTextView.setText(String.format(getString(R.string.pay_time), orderInfo.getPayment_time()));
            // 发货时间
            sendTimeTextView.setVisibility(View.VISIBLE);
            // Made visible again, since states "1", "2" and "6" hide the send time row.
            sendTimeTextView.setText(String.format(getString(R.string.send_time), orderInfo.getSend_time()));
            // 确认收货时间
            sureReceiveTimeTextView.setText(String.format(getString(R.string.sure_receive_time),orderInfo.getReceive_time()));
            // 售后类型
            saleAfterTextView.setVisibility(View.GONE);
            // 售后状态
            saleAfterStateTextView.setVisibility(View.GONE);
            // 拒绝售后原因
            refuseReasonTextView.setVisibility(View.GONE);
            // 订单编号
            orderSnTextView.setText(String.format(getString(R.string.order_sn), orderInfo.getOrder_no()));
            // 下单时间
            downTimeTextView.setText(String.format(getString(R.string.down_order_time), orderInfo.getAdd_time()));
            // 底部操作栏
            buttomOpearTextView.setVisibility(View.GONE);
            buttomOpearYellowTextView.setVisibility(View.GONE);
            // With the bar hidden, onClick's empty state "5" case in the main button cannot be
            // reached from the page.
            buttomOpearLinearLayout.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("6")) { // 已取消
            // Cancelled: only the order number and order time remain, and the main button offers
            // deletion.
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            layoutParams.setMargins(0, 10, 0, 0);
            // 订单状态
            orderStateTextView.setVisibility(View.GONE);
            // 付款类型
            payTypeTextView.setVisibility(View.GONE);
            // 支付时间
            payTimeTextView.setVisibility(View.GONE);
            // 发货时间
            sendTimeTextView.setVisibility(View.GONE);
            // 确认收货时间
            sureReceiveTimeTextView.setVisibility(View.GONE);
            // 售后类型
            saleAfterTextView.setVisibility(View.GONE);
            // 售后状态
            saleAfterStateTextView.setVisibility(View.GONE);
            // 拒绝售后原因
            refuseReasonTextView.setVisibility(View.GONE);
            // 订单编号
            orderSnTextView.setText(String.format(getString(R.string.order_sn), orderInfo.getOrder_no()));
            // 下单时间
            downTimeTextView.setText(String.format(getString(R.string.down_order_time), orderInfo.getAdd_time()));
            // 底部操作栏
            buttomOpearTextView.setText(R.string.user_delete);
            // Clicking the main button in state "6" calls operaOrder with type "3", which hides
            // the bottom bar on success.
            buttomOpearYellowTextView.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("7")) { // 申请退货
            // User asked for a refund or return: the refund panel shows the requested kind, the
            // order time block is hidden, and the two buttons are refuse and agree.
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            layoutParams.setMargins(0, 10, 0, 0);
            // 申请退货信息
            orderRefundStateLinearLayout.setVisibility(View.VISIBLE);
            // The refund panel is made visible in states "7" to "11"; state "5" hides it.
            refundStateTextView.setText(R.string.refunding_wait);
            // refund_type is matched with equals, so in the refund states it must not be null.
            if (orderInfo.getRefund_type().equals("1")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.back_money)));
            } else if (orderInfo.getRefund_type().equals("2")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.change_goods)));
            } else {
                // Every value other than "1" and "2", including an empty string, gets the third
                // refund label.
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.refund_and_back)));
            }
            // Amount and time are hidden until the merchant acts; state "8" shows these rows again
            // with other content.
            refundMoneyTextView.setVisibility(View.GONE);
            refundTimeTextView.setVisibility(View.GONE);
            //物流信息
            expressLinearLayout.setVisibility(View.VISIBLE);
            // The delivery block stays visible with company and tracking number, but without its
            // status line.
            orderStateExpressTextView.setVisibility(View.GONE);
            // 快递公司和快递单号
            expressCompanyTextView.setText(String.format(getString(R.string.express_company_is), orderInfo.getLogistics_company()));
            expressSnTextView.setText(String.format(getString(R.string.express_sn_is), orderInfo.getLogistics_number()));
            // 订单状态
            orderStateTextView.setVisibility(View.GONE);
            // 订单时间
            timeLinearLayout.setVisibility(View.GONE);

            // 底部操作栏
            buttomOpearTextView.setText(R.string.refuse);
            // Main button opens OrderRefuseRefundActivity; the yellow button asks for confirmation
            // and then calls editRefund with the order's refund_type and deal state "1".
            buttomOpearYellowTextView.setText(R.string.privacy_protect_agree);
        } else if (orderInfo.getOrder_state().equals("8")) { // 商家同意退货
            // Merchant agreed to a return: the refund panel shows the return address and contact
            // in the rows used elsewhere for money and time.
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            layoutParams.setMargins(0, 10, 0, 0);
            // 申请退货信息
            orderRefundStateLinearLayout.setVisibility(View.VISIBLE);
            refundStateTextView.setText(R.string.merchant_already_agree);
            if (orderInfo.getRefund_type().equals("1")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.back_money)));
            } else if (orderInfo.getRefund_type().equals("2")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.change_goods)));
            } else {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.refund_and_back)));
            }
            // 显示退货信息
            refundMoneyTextView.setVisibility(View.VISIBLE);
            refundTimeTextView.setVisibility(View.VISIBLE);
            // agree_refund_address is shown in refundMoneyTextView, which means the view name does
            // not match its content in this state.
            refundMoneyTextView.setText(String.format(getString(R.string.agree_refund_address), orderInfo.getRefund_address()));
            refundTimeTextView.setText(String.format(getString(R.string.agree_refund_contacts), orderInfo.getRefund_consignee()));
            // 订单状态
            orderStateTextView.setVisibility(View.GONE);
            // 订单时间
            timeLinearLayout.setVisibility(View.GONE);

            // 底部操作栏
            if (orderInfo.getRefund_type().equals("3")) {
                // For refund_type "3" only the main button remains; in onClick it calls
                // sureReceive, which confirms receipt of the returned goods and issues the refund.
                buttomOpearTextView.setText(R.string.back_money);
                buttomOpearYellowTextView.setVisibility(View.GONE);
            } else {
                // For other refund types the merchant has nothing to do in state "8", so the
                // bottom bar is hidden.
                buttomOpearTextView.setVisibility(View.GONE);
                buttomOpearYellowTextView.setVisibility(View.GONE);
                buttomOpearLinearLayout.setVisibility(View.GONE);
            }
        } else if (orderInfo.getOrder_state().equals("9")) { // 用户填写退货信息
            // User entered return details: the return panel appears once a return tracking number
            // exists, and the merchant can refuse or agree to the refund.
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            layoutParams.setMargins(0, 10, 0, 0);
            // 申请退货信息
            orderRefundStateLinearLayout.setVisibility(View.VISIBLE);
            refundStateTextView.setText(R.string.refunding_wait);
            if (orderInfo.getRefund_type().equals("1")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.back_money)));
            } else if (orderInfo.getRefund_type().equals("2")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.change_goods)));
                // For refund_type "2" and the fallback type, only the yellow agree button is left;
                // the setText of the main button further down changes the label but not its hidden
                // state.
                buttomOpearTextView.setVisibility(View.GONE);
            } else {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.refund_and_back)));
                buttomOpearTextView.setVisibility(View.GONE);
            }
            // The amount and time rows are hidden because no refund has been made yet in this
            // state.
            refundMoneyTextView.setVisibility(View.GONE);
            refundTimeTextView.setVisibility(View.GONE);
            // 退货地址 退货联系人 快递公司 快递单号
            if (TextUtils.isEmpty(orderInfo.getReturn_logistics_number())) {
                // 判断是否填写了退货物流
                refundInfoLinearLayout.setVisibility(View.GONE);
            } else {
                // 判断是否填写了退货物流
                //物流信息
                refundInfoLinearLayout.setVisibility(View.VISIBLE);
                // Return address, contact, company, number and entry time all come from orderInfo;
                // the panel appears only with a non-empty return tracking number.
                refundAddressTextView.setText(orderInfo.getRefund_address());
                // refund_back_contacts takes two arguments, the consignee name and then the phone
                // number.
                contactseTextView.setText(String.format(getString(R.string.refund_back_contacts), orderInfo.getRefund_consignee(), orderInfo.getRefund_telphone()));
                backExpressTextView.setText(String.format(getString(R.string.refund_back_express), orderInfo.getReturn_logistics_company()));
                backExpressSnTextView.setText(String.format(getString(R.string.refund_back_express_sn), orderInfo.getReturn_logistics_number()));
                // The entry time comes from deal_time.
                inputTimeTextView.setText(String.format(getString(R.string.refund_back_input_time), orderInfo.getDeal_time()));
            }

            // 订单状态
            orderStateTextView.setVisibility(View.GONE);
            // 订单时间
            timeLinearLayout.setVisibility(View.GONE);

            // 底部操作栏
            buttomOpearTextView.setText(R.string.refuse);
            buttomOpearYellowTextView.setText(R.string.privacy_protect_agree);
        } else if (orderInfo.getOrder_state().equals("10")) { // 商家同意退款
            // Merchant agreed to the refund: shows the refunded amount and time plus the full
            // return panel without any empty check, and hides the bottom bar.
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            layoutParams.setMargins(0, 10, 0, 0);
            // 申请退货信息
            orderRefundStateLinearLayout.setVisibility(View.VISIBLE);
            refundStateTextView.setText(R.string.store_already_agree_back_money);
            if (orderInfo.getRefund_type().equals("1")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.back_money)));
            } else if (orderInfo.getRefund_type().equals("2")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.change_goods)));
            } else {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.refund_and_back)));
            }
            // 显示退货信息
            refundMoneyTextView.setVisibility(View.VISIBLE);
            refundTimeTextView.setVisibility(View.VISIBLE);
            // The refund amount is passed raw into the refund_money format, with none of the
            // currency styling that getRmbPrice adds.
            refundMoneyTextView.setText(String.format(getString(R.string.refund_money), orderInfo.getRefund_fees()));
            refundTimeTextView.setText(String.format(getString(R.string.refund_time), orderInfo.getRefund_time()));
            // 退货信息 控件显示
            refundInfoLinearLayout.setVisibility(View.VISIBLE);
            // 退货信息
            refundAddressTextView.setText(orderInfo.getRefund_address());
            contactseTextView.setText(String.format(getString(R.string.refund_back_contacts), orderInfo.getRefund_consignee(), orderInfo.getRefund_telphone()));
            // 用户填写了的物流信息
            backExpressTextView.setText(String.format(getString(R.string.refund_back_express), orderInfo.getReturn_logistics_company()));
            backExpressSnTextView.setText(String.format(getString(R.string.refund_back_express_sn), orderInfo.getReturn_logistics_number()));
            // 物流填写时间
            inputTimeTextView.setText(String.format(getString(R.string.refund_back_input_time), orderInfo.getDeal_time()));

            // 订单状态
            orderStateTextView.setVisibility(View.GONE);
            // 订单时间
            timeLinearLayout.setVisibility(View.GONE);
            // 底部操作栏不显示
            buttomOpearTextView.setVisibility(View.GONE);
            buttomOpearYellowTextView.setVisibility(View.GONE);
            // No action is left for the merchant, so the bar is hidden.
            buttomOpearLinearLayout.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("11")) { // 商家同意退货
            // Second state with the merchant-agreed-return comment: shows the refund amount and
            // time, and the full return panel, with the bottom bar hidden.
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            layoutParams.setMargins(0, 10, 0, 0);
            // 申请退货信息
            orderRefundStateLinearLayout.setVisibility(View.VISIBLE);
            refundStateTextView.setText(R.string.store_already_agree_refund);
            if (orderInfo.getRefund_type().equals("1")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.back_money)));
            } else if (orderInfo.getRefund_type().equals("2")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.change_goods)));
                // For refund_type "2" the amount and time rows are hidden; the text set just below
                // still changes but stays invisible.
                refundMoneyTextView.setVisibility(View.GONE);
                refundTimeTextView.setVisibility(View.GONE);
            } else {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.refund_and_back)));
            }
            // 显示退货信息
            refundMoneyTextView.setText(String.format(getString(R.string.refund_money), orderInfo.getRefund_fees()));
            // For types other than "2" these rows keep whatever visibility an earlier call or the
            // layout gave them; this branch does not set it.
            refundTimeTextView.setText(String.format(getString(R.string.refund_time), orderInfo.getRefund_time()));

            // 订单状态
            orderStateTextView.setVisibility(View.GONE);
            // 订单时间
            timeLinearLayout.setVisibility(View.GONE);
            // 底部操作栏不显示
            buttomOpearTextView.setText(R.string.user_delete);
            // The label and the yellow button are set, but hiding the container below keeps both
            // buttons off screen.
            buttomOpearYellowTextView.setVisibility(View.GONE);
            // With the bar hidden, the main button's empty state "11" case in onClick cannot be
            // reached from the page.
            buttomOpearLinearLayout.setVisibility(View.GONE);

            // 退货信息
            refundInfoLinearLayout.setVisibility(View.VISIBLE);
            // 退货信息
            refundAddressTextView.setText(orderInfo.getRefund_address());
            // Same return details as state "10", filled without checking whether the return
            // tracking number is empty.
            contactseTextView.setText(String.format(getString(R.string.refund_back_contacts), orderInfo.getRefund_consignee(), orderInfo.getRefund_telphone()));
            // 用户填写了的物流信息
            backExpressTextView.setText(String.format(getString(R.string.refund_back_express), orderInfo.getReturn_logistics_company()));
            backExpressSnTextView.setText(String.format(getString(R.string.refund_back_express_sn), orderInfo.getReturn_logistics_number()));
            // 物流填写时间
            inputTimeTextView.setText(String.format(getString(R.string.refund_back_input_time), orderInfo.getDeal_time()));
        }

        // 收货信息
        receiveNameTextView.setText(orderInfo.getConsignee());
        // The receiver block below is filled for every order_state, whether or not a branch above
        // matched.
        receivePhoneTextView.setText(orderInfo.getTelphone());
        receiveDetailTextView.setText(orderInfo.getOrder_address());
        // 业务员信息
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_user_head, orderInfo.getUser_head_img(), saleManPicImageView);
        saleManNameTextView.setText(orderInfo.getUser_nick_name());
        // 产品信息
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_round_1_1, orderInfo.getGoods_photo(), goodsPicImageView);
        orderGoodsNameTextView.setText(orderInfo.getGoods_name());
        // Cleared first, so a reload does not append to the previous spec text.
        orderGoodsSpecTextView.setText("");
        // Spec text is built from the JSON list; a JSON string that will not parse gives an empty
        // or partial result.
        if (!TextUtils.isEmpty(orderInfo.getSpecification_json())) {
            orderGoodsSpecTextView.setText(getGoodsSpeic(orderInfo.getSpecification_json()));
        }
        // The colour goes after the specs with a "/" separator, or alone when there are no specs.
        // For example, specs "Size:L" and colour "Red" give "Size:L/Red", and no specs with colour
        // "Red" give "Red".
        if (!TextUtils.isEmpty(orderInfo.getColor_name())) {
            if (orderGoodsSpecTextView.getText().toString().isEmpty()) {
                orderGoodsSpecTextView.append(orderInfo.getColor_name());
            } else {
                orderGoodsSpecTextView.append("/" + orderInfo.getColor_name());
            }
        }

        // Unit price and freight use getRmbPrice, so the currency sign comes before the value and
        // is drawn smaller.
        orderGoodsSinglePriceTextView.setText(getRmbPrice(orderInfo.getGoods_price()));
        // buy_num is shown as received after a multiplication sign, for example "×3".
        orderGoodsNumTextView.setText("×" + orderInfo.getBuy_num());
        orderFreightTextView.setText(getRmbPrice(orderInfo.getLogistics_fees()));
        // The count is also put into the total_price format to make the "total items" line.
        SpannableStringBuilder builder = new SpannableStringBuilder(String.format(getString(R.string.total_price), orderInfo.getBuy_num()));
        // Colours the characters from index 2 up to 2 plus the length of buy_num; with buy_num
        // "12" that is indices 2 to 4. So the formatted total_price text must put the count at its
        // third character, or the wrong characters are coloured.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.exmain_yellow)), 2, 2 + orderInfo.getBuy_num().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderGoodsTotalNumTextView.setText(builder);
        // The total shown is order_total_fees, the same value state "1" shows as the amount due;
        // nothing here recomputes it from the unit price, the count and the freight.
        orderGoodsTotalPriceTextView.setText(getRmbPrice(orderInfo.getOrder_total_fees()));
    }

    /**
     * Runs the action for the tapped view. The two bottom buttons choose their action from
     * orderInfo's order_state, which must already be loaded, so orderInfo is not null.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // View ids are matched in a switch; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.ll_order_details_sale_info:
                // 联系门店业务员
                intent = new Intent(getPageContext(), FriendsInfoActivity.class);
                // Opens the profile of the order's user, using the user_id from orderInfo under
                // the key "friendsID".
                intent.putExtra("friendsID", orderInfo.getUser_id());
                startActivity(intent);
                break;
            case R.id.tv_order_detail_apply_refund:
                // Each state's action matches the label setData gave this button; states "3", "4",
                // "5", "10" and "11" have no action here.
                if (orderInfo.getOrder_state().equals("1")) { // 修改价格
                    intent = new Intent(getPageContext(), OrderChangeGoodsPriceActivity.class);
                    intent.putExtra("orderID", orderId);
                    intent.putExtra("orderInfo", orderInfo);
                    // The whole OrderInfo is sent with the order id, so OrderInfo must be
                    // something an Intent extra can carry; RESULT_OK from that screen reloads the
                    // page.
                    startActivityForResult(intent, CHANGE_PRICE);
                } else if (orderInfo.getOrder_state().equals("2")) { // 填写物流信息
                    intent = new Intent(getPageContext(), OrderExpressSnActivity.class);
                    intent.putExtra("order_id", orderId);
                    // The delivery entry screen gets the id under "order_id", not "orderID" as the
                    // other screens do.
                    startActivityForResult(intent, INPUT_EXPRESS_INFO);
                } else if (orderInfo.getOrder_state().equals("3")) { // 待收货
                } else if (orderInfo.getOrder_state().equals("4")) { // 待评价

                } else if (orderInfo.getOrder_state().equals("5")) { // 已完成
                } else if (orderInfo.getOrder_state().equals("6")) { // 已取消
                    // Type "3" is the action for a cancelled order; on success operaOrder hides
                    // the bottom bar and reloads.
                    operaOrder("3");
                } else if (orderInfo.getOrder_state().equals("7")) { // 申请退货
                    intent = new Intent(getPageContext(), OrderRefuseRefundActivity.class);
                    intent.putExtra("orderID", orderId);
                    intent.putExtra("refund_type", orderInfo.getRefund_type());
                    // The refuse screen gets the order's refund_type along with the id; states "7"
                    // and "9" open it the same way.
                    startActivityForResult(intent, REFUSE_REFUND);
                } else if (orderInfo.getOrder_state().equals("8")) { // 商家同意退货申请
                    // Reached only when refund_type is "3", since setData hides the bottom bar in
                    // state "8" for other types.
                    sureReceive(orderId);
                } else if (orderInfo.getOrder_state().equals("9")) { // 用户填写退货信息
                    intent = new Intent(getPageContext(), OrderRefuseRefundActivity.class);
                    intent.putExtra("orderID", orderId);
                    intent.putExtra("refund_type", orderInfo.getRefund_type());
                    // Same refuse screen and request code as state "7", so RESULT_OK from either
                    // case leads to one reload.
                    startActivityForResult(intent, REFUSE_REFUND);
                } else if (orderInfo.getOrder_state().equals("10")) { // 商家同意退款
                } else if (orderInfo.getOrder_state().equals("11")) { // 商家同意退货

                }
                // Without this break, a tap on the main button would run into the yellow button's
                // case below.
                break;
            case R.id.tv_order_detail_buttom_opear_yellow: // 同意
                // The yellow button has actions in states "7" and "9" only, the two states where
                // setData labels it as agree.
                if (orderInfo.getOrder_state().equals("1")) { // 待付款
                } else if (orderInfo.getOrder_state().equals("2")) { // 待发货
                } else if (orderInfo.getOrder_state().equals("3")) { // 待收货
                } else if (orderInfo.getOrder_state().equals("4")) { // 待评价

                } else if (orderInfo.getOrder_state().equals("5")) { // 已完成
                } else if (orderInfo.getOrder_state().equals("6")) { // 已取消
                } else if (orderInfo.getOrder_state().equals("7")) { // 申请退货
                    // The refund request goes through only after the merchant confirms in the
                    // dialog; the dialog is closed first for either choice.
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.agree_refund_apply), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            // Passes the order's own refund_type with deal state "1"; for any type
                            // other than "1", editRefund opens the return address screen instead
                            // of calling the server.
                            editRefund(orderInfo.getRefund_type(), orderId, "1");
                        }
                    });
                } else if (orderInfo.getOrder_state().equals("8")) { // 商家同意退货申请
                } else if (orderInfo.getOrder_state().equals("9")) { // 用户填写退货信息
                    // 调用 同意退款接口
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.agree_back_money), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            // The refund type is fixed to "1" here, so editRefund goes straight to
                            // the server call whatever the order's refund_type is.
                            editRefund("1", orderId, "1");
                        }
                    });

                } else if (orderInfo.getOrder_state().equals("10")) { // 商家同意退款
                } else if (orderInfo.getOrder_state().equals("11")) { // 商家同意退货

                }
                break;
            case R.id.tv_order_detail_copy_address:
                // Copies receiver name, phone and address on three lines separated by "\n", the
                // same three values shown in the receiver block.
                SystemUtils.copyToClipboard(getPageContext(), orderInfo.getConsignee() + "\n" + orderInfo.getTelphone() + "\n" + orderInfo.getOrder_address());
                break;
        }
    }

    /**
     * 订单操作
     *
     * @param type
     */
    private void operaOrder(String type) {
        // The progress dialog is closed by the reply, or by the network error a failure shows.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The request is stored under "orderoper" with the order id, the type and the current
        // user's id from UserInfoUtils.
        addRequestCallToMap("orderoper", OrderDataManager.orderoper(orderId, type, UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                // Types "2" and "3" leave nothing for the merchant to do, so the bar is hidden
                // before the reload redraws the page.
                if (type.equals("2") || type.equals("3")) {
                    buttomOpearLinearLayout.setVisibility(View.GONE);
                }
                // Set before the reload so that the back button reports RESULT_OK even if the
                // reload fails.
                isChangeOpera = true;
                // Calls onPageLoad directly, fetching the detail again with the same order id and
                // redrawing through setData.
                onPageLoad();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            // The failure path does not set isChangeOpera, so a network failure does not cause a
            // RESULT_OK on back.
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

    /**
     * 带金钱单位的金额
     *
     * @param price
     * @return
     */
    private SpannableStringBuilder getRmbPrice(String price) {
        // Builds the currency string from the rmb resource with the price after it, for example
        // the rmb sign then "25.00".
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.rmb));
        // The price string is appended as is; nothing here formats it or checks that it is a
        // number.
        builder.append(price);
        // Only index 0 to 1 is resized to 10sp, so the rmb resource must begin with the one
        // character meant to be small.
        builder.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 10)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Any child screen that returns RESULT_OK marks the order as changed and reloads; other result
     * codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so every request code, including those shared by two
        // screens, is handled the same way.
        if (resultCode == RESULT_OK) {
            isChangeOpera = true;
            // The reload redraws the page; for a new state, each branch sets only the views it
            // names.
            onPageLoad();
        }
    }

    /**
     * 处理退款事件
     *
     * @param refundTpye  退款类型
     * @param orderID     订单ID
     * @param delestState 处理方式
     */
    private void editRefund(String refundTpye, String orderID, String delestState) {
        // Moves straight to the server call only when refundTpye is "1" or delestState is "3". For
        // example, ("2", id, "1") opens the address screen, while ("1", id, "1") and ("3", id,
        // "3") call the server.
        if (!refundTpye.equals("1") && !delestState.equals("3")) {
            // 非退款类型时先填写退货地址
            Intent intent = new Intent(getPageContext(), MerchantRefundAddressActivity.class);
            intent.putExtra("orderID", orderID);
            intent.putExtra("refundType", refundTpye);
            // Uses INPUT_EXPRESS_INFO, so RESULT_OK from the address screen reloads the page like
            // the delivery screen does.
            startActivityForResult(intent, INPUT_EXPRESS_INFO);
            // The server call is skipped here; that screen is left to finish the agreement.
            return;
        }
        // The progress dialog is closed in the success callback; the failure path hands off to
        // ResponseUtils.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("editApplyRefundDealstate",
                OrderDataManager.editApplyRefundDealstate("", delestState, orderID, refundTpye, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (response.code == 100) {
                        // Set only on code 100, before the toast and the reload, so back then
                        // reports RESULT_OK.
                        isChangeOpera = true;
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        onPageLoad();
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    /**
     * 根据商品规格信息的json拼接规格字符串
     *
     * @param specJson
     * @return
     */
    private String getGoodsSpeic(String specJson) {
        // Turns the JSON array of spec objects into "name:value" pairs joined by "/". For example,
        // two entries Size/L and Color/Red give "Size:L/Color:Red/", and the final slash is
        // removed.
        StringBuffer specBuffer = new StringBuffer();
        try {
            // A string that is not a JSON array throws here and the result stays empty.
            JSONArray jsonArray = new JSONArray(specJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Both keys are required in each object; if one is missing, getString throws and
                // the loop stops with the entries added so far.
                specBuffer.append(jsonArray.getJSONObject(i).getString("SpecificationName"));
                specBuffer.append(":");
                specBuffer.append(jsonArray.getJSONObject(i).getString("SpecificationValueName"));
                // A separator follows every pair, including the last, which is why the final
                // character is cut below.
                specBuffer.append("/");
            }
        } catch (JSONException e) {
            // The exception is only printed; the caller gets whatever text was built before the
            // failure.
            e.printStackTrace();
        }
        // 去掉末尾的分隔符
        if (specBuffer.length() > 0) {
            // Drops the final character whatever it is: a "/" after a complete loop, or a ":" if
            // the exception came between the name and the value.
            specBuffer.delete(specBuffer.length() - 1, specBuffer.length());
        }
        return specBuffer.toString();
    }

    /**
     * 确认收货
     */
    private void sureReceive(String orderID) {
        // Asks for confirmation first; the dialog is closed for either choice, and only the
        // positive action goes on.
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_receive_and_back_money), (dialog, action) -> {
            dialog.dismiss();
            if (HHSoftDialogActionEnum.POSITIVE == action) {
                // Type "3" with deal state "3" skips the address screen in editRefund and posts
                // the refund at once.
                editRefund("3", orderID, "3");
            }
        });
    }
}
