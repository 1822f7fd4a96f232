/*
 * Shows one order's details to the buyer and offers the actions that the order's state allows.
 * onCreate builds the views and sets the loading state. onPageLoad fetches the order by the
 * order_id extra, keeps it in orderInfo and calls setData, which picks visible sections, texts and
 * button labels from the state code "1" to "11". onClick reads the same state code when a bottom
 * button is tapped, then either opens another screen for a result or asks for confirmation and
 * calls operaOrder. A success from operaOrder, or a child screen returning RESULT_OK, sets
 * isChangeOpera and reloads the page; the title bar's back view then passes RESULT_OK on to the
 * caller.
 */
package com.aldalix.yayixuetang.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
 * 功能: 用户订单详情
 */

public class OrderDetailsUserActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult: 0x0B is 11, 0x0C is 12 and 0x0F is 15.
     * onActivityResult never compares them, so any child that returns RESULT_OK causes the same
     * reload whichever code it was started with.
     */
    private static final int APPLY_REFUND = 0x0B;//申请退款
    private static final int INPUT_ORDERSN = 0x0C;//订单号
    private static final int TO_PAY = 0x0F;//发起支付
    private TextView orderStateTextView;//订单状态
    /**
     * Visible from the layout by default; states 2, 3 and 5 to 11 hide it, and no branch in
     * setData shows it again.
     */
    private LinearLayout orderWaitBgLinearLayout;//待支付状态背景颜色
    //商家同意退货收货地址
    private LinearLayout orderRefundStateLinearLayout;
    /**
     * Lines of the refund-state block. In states 10 and 11, refundMoneyTextView and
     * refundTimeTextView show the refund amount and time, but in state 8 setData reuses them for
     * the return address and the contact.
     */
    private TextView refundStateTextView;
    private TextView refundTypeTextView;
    private TextView refundMoneyTextView;
    private TextView refundTimeTextView;
    /**
     * Shown only by the state 8 branch and hidden again by states 9 and 11. Tapping it opens the
     * waybill entry screen with INPUT_ORDERSN.
     */
    private TextView inputSnTextView;//填写运单号
    //退货信息
    private LinearLayout refundInfoLinearLayout;
    private TextView refundAddressTextView;
    private TextView contactseTextView;
    private TextView backExpressTextView;
    private TextView backExpressSnTextView;
    private TextView inputTimeTextView;
    private LinearLayout expressLinearLayout;//物流布局
    private TextView orderStateExpressTextView;//左下角状态
    private TextView expressCompanyTextView;//物流信息
    private TextView expressSnTextView;
    /**
     * Holds the two bottom buttons. operaOrder hides it after delete or type 3, and only the state
     * 3 branch of setData makes it visible again.
     */
    private LinearLayout buttomOpearLinearLayout;//按钮布局
    private TextView buttomOpearTextView;//左操作
    private TextView buttomOpearYellowTextView;//右操作
    private LinearLayout orderWaitButtomLinearLayout;//待支付信息布局
    /**
     * Visibility depends only on whether the logistics company is empty, never on the order state.
     */
    private LinearLayout expressNoStateLayout;//物流信息是否显示
    private TextView waitPayMoneyTextView;
    private TextView receiveNameTextView;//收货人信息
    private TextView receivePhoneTextView;
    private TextView receiveDetailTextView;
    private TextView copyAddressTextView;
    private ImageView saleManPicImageView;//店铺信息
    private TextView saleManNameTextView;
    private LinearLayout saleManInfoLinearLayout;
    private ImageView goodsPicImageView;//商品信息
    private TextView orderGoodsNameTextView;//商品名
    private TextView orderGoodsSpecTextView;//商品规格
    private TextView orderGoodsSinglePriceTextView;//商品单价
    private TextView orderGoodsNumTextView;//商品数量
    private TextView orderFreightTextView;//运费
    private TextView orderGoodsTotalNumTextView;//合计多少件商品
    private TextView orderGoodsTotalPriceTextView;//合计多少钱
    private LinearLayout timeLinearLayout;//时间布局
    private TextView orderSnTextView;
    private TextView downTimeTextView;
    private TextView payTypeTextView;
    private TextView payTimeTextView;
    private TextView sendTimeTextView;//发货时间
    private TextView sureReceiveTimeTextView;//确认收货时间
    private TextView saleAfterTextView;//售后申请时间
    private TextView saleAfterStateTextView;
    private TextView refuseReasonTextView;//拒绝退货理由
    /**
     * Written by a successful operaOrder and by onActivityResult on RESULT_OK. Only the title bar
     * back listener reads it; once true it stays true for the life of the screen.
     */
    private boolean isChangeOpera = false;//如果做了操作，返回时需要返回ok
    /**
     * Re-read from the order_id extra on every onPageLoad. It is sent to the detail and operation
     * requests and passed to the refund and waybill screens.
     */
    private String orderId;
    /**
     * Null until the first detail load with code 100. setData and four of the five click handlers
     * read it, so they expect such a load to have happened.
     */
    private OrderInfo orderInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate never calls onPageLoad itself. It ends by setting the LOADING state, and a tap
        // on the NODATA view sets LOADING again.
        super.onCreate(savedInstanceState);
        // initView must run before initListener, because initListener attaches this activity to
        // views that only initView looks up; before that the fields are null.
        initView();
        initListener();
        //标题点击事件
        topViewManager().titleTextView().setText(R.string.order_detail);
        // RESULT_OK is set only when an operation succeeded on this screen, so the caller can
        // refresh its list; otherwise finish leaves the result unset here.
        topViewManager().backTextView().setOnClickListener(v -> {
            if (isChangeOpera) {
                setResult(RESULT_OK);
            }
            finish();
        });
        //点击刷新
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v ->
                loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        //开始显示加载
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied
        // from XML. The view is then added to the base class container, and every lookup below
        // searches this inflated tree.
        View view = View.inflate(getPageContext(), R.layout.activity_user_order_detail, null);
        containerView().addView(view);
        // Each lookup casts to the widget type. A view of another type throws ClassCastException
        // here, and an id absent from the layout leaves the field null until its first use.
        orderWaitBgLinearLayout = (LinearLayout) view.findViewById(R.id.ll_order_wait_pay_bg);
        orderRefundStateLinearLayout = (LinearLayout) view.findViewById(R.id.ll_order_details_refund_state);
        refundStateTextView = (TextView) view.findViewById(R.id.tv_order_details_refund_state1);
        refundTypeTextView = (TextView) view.findViewById(R.id.tv_order_details_refund_type);
        refundMoneyTextView = (TextView) view.findViewById(R.id.tv_order_details_refund_money);
        refundTimeTextView = (TextView) view.findViewById(R.id.tv_order_details_refund_time);
        inputSnTextView = (TextView) view.findViewById(R.id.tv_merchant_agree_input_sn);
        //退货信息
        refundInfoLinearLayout = (LinearLayout) view.findViewById(R.id.ll_refund_back_info);
        refundAddressTextView = (TextView) view.findViewById(R.id.tv_refund_back_info_refund_address);
        contactseTextView = (TextView) view.findViewById(R.id.tv_refund_back_info_refund_contacts);
        backExpressTextView = (TextView) view.findViewById(R.id.tv_refund_back_info_refund_back_express);
        backExpressSnTextView = (TextView) view.findViewById(R.id.tv_refund_back_info_express_sn);
        inputTimeTextView = (TextView) view.findViewById(R.id.tv_refund_back_info_input_time);
        expressLinearLayout = (LinearLayout) view.findViewById(R.id.ll_order_details_express_info);
        expressNoStateLayout = (LinearLayout) view.findViewById(R.id.ll_order_details_express_info_no_state);
        orderStateExpressTextView = (TextView) view.findViewById(R.id.tv_order_details_refund_state2);
        expressCompanyTextView = (TextView) view.findViewById(R.id.tv_order_detail_express_name);
        expressSnTextView = (TextView) view.findViewById(R.id.tv_order_detail_express_sn);
        orderWaitButtomLinearLayout = (LinearLayout) view.findViewById(R.id.ll_order_wait_pay_bg_bottom);
        waitPayMoneyTextView = (TextView) view.findViewById(R.id.tv_order_detail_wait_pay_money);
        orderStateTextView = (TextView) view.findViewById(R.id.tv_order_details_order_state);
        receiveNameTextView = (TextView) view.findViewById(R.id.tv_order_detail_receive_name);
        receivePhoneTextView = (TextView) view.findViewById(R.id.tv_order_detail_receive_phone);
        receiveDetailTextView = (TextView) view.findViewById(R.id.tv_order_detail_address);
        copyAddressTextView = (TextView) view.findViewById(R.id.tv_order_detail_copy_address);
        saleManPicImageView = (ImageView) view.findViewById(R.id.iv_order_detail_sale_man_pic);
        saleManNameTextView = (TextView) view.findViewById(R.id.tv_order_detail_sale_man_name);
        saleManInfoLinearLayout = (LinearLayout) view.findViewById(R.id.ll_order_details_sale_info);
        goodsPicImageView = (ImageView) view.findViewById(R.id.iv_order_detail_goods_pic);
        orderGoodsNameTextView = (TextView) view.findViewById(R.id.tv_order_detail_goods_name);
        orderGoodsSpecTextView = (TextView) view.findViewById(R.id.tv_sure_order_goods_spec);
        orderGoodsSinglePriceTextView = (TextView) view.findViewById(R.id.tv_order_detail_single_price);
        orderGoodsNumTextView = (TextView) view.findViewById(R.id.tv_order_detail_goods_num);
        orderFreightTextView = (TextView) view.findViewById(R.id.tv_order_detail_freight);
        orderGoodsTotalNumTextView = (TextView) view.findViewById(R.id.tv_order_detail_total_num);
        orderGoodsTotalPriceTextView = (TextView) view.findViewById(R.id.tv_order_detail_total_price);
        // Holds the order number, placing, payment, shipping, receipt and after-sale lines. States
        // 7 to 11 hide the whole block.
        timeLinearLayout = (LinearLayout) view.findViewById(R.id.ll_order_time);
        orderSnTextView = (TextView) view.findViewById(R.id.tv_order_detail_order_sn);
        downTimeTextView = (TextView) view.findViewById(R.id.tv_order_detail_down_time);
        payTypeTextView = (TextView) view.findViewById(R.id.tv_order_detail_pay_type);
        payTimeTextView = (TextView) view.findViewById(R.id.tv_order_detail_pay_time);
        sendTimeTextView = (TextView) view.findViewById(R.id.tv_order_detail_send_time);
        sureReceiveTimeTextView = (TextView) view.findViewById(R.id.tv_order_detail_sure_receive_time);
        saleAfterTextView = (TextView) view.findViewById(R.id.tv_order_detail_sale_after_type);
        saleAfterStateTextView = (TextView) view.findViewById(R.id.tv_order_detail_sale_after_state);
        refuseReasonTextView = (TextView) view.findViewById(R.id.tv_order_detail_refuse_resason);
        // buttomOpearTextView is the left button and buttomOpearYellowTextView the right one.
        // onClick decides what each does from the order state at tap time, not from the label
        // setData gave it.
        buttomOpearLinearLayout = (LinearLayout) view.findViewById(R.id.ll_order_bottom_operation);
        buttomOpearTextView = (TextView) view.findViewById(R.id.tv_order_detail_apply_refund);
        buttomOpearYellowTextView = (TextView) view.findViewById(R.id.tv_order_detail_buttom_opear_yellow);
    }

    private void initListener() {
        // All five views share onClick, which switches on the view id.
        saleManInfoLinearLayout.setOnClickListener(this);
        buttomOpearTextView.setOnClickListener(this);
        buttomOpearYellowTextView.setOnClickListener(this);
        inputSnTextView.setOnClickListener(this);
        copyAddressTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // A missing extra gives null, which is passed to the request and to later screens as it
        // is.
        orderId = getIntent().getStringExtra("order_id");
        // Registered under the key orderdetail. Each reload, including those after an operation,
        // registers a new call under the same key.
        addRequestCallToMap("orderdetail", OrderDataManager.orderdetail(orderId,
                (call, response) -> {
                    // Code 100 is the only success. setData runs before the state turns SUCCESS,
                    // so the content is filled when it appears. Any other code shows NODATA, and a
                    // transport failure shows FAILED.
                    if (response.code == 100) {
                        // The response object is cast to OrderInfo, and orderInfo is replaced as a
                        // whole on each reload.
                        orderInfo = (OrderInfo) response.object;
                        setData();
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    }
                }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * Sets only the views that each state branch touches. After a reload into a new state, views
     * hidden or relabeled by the earlier branch keep that setting unless the new branch sets them
     * again. getOrder_state must not be null, since every branch calls equals on it, and a code
     * outside 1 to 11 matches no branch. The address, seller and goods parts at the end are filled
     * the same way for every state.
     */
    private void setData() {
        //判断物流信息是否为空，为空就不显示
        if (TextUtils.isEmpty(orderInfo.getLogistics_company())) {
            // Hidden when the logistics company is null or empty, and shown otherwise, on every
            // load.
            expressNoStateLayout.setVisibility(View.GONE);
        } else {
            expressNoStateLayout.setVisibility(View.VISIBLE);
        }
        //1.待付款 2.待发货 3.待收货 4.待评价（订单完成） 5.确认退货 6.强制关闭订单（订单关闭） 7.申请退货中  8:商家同意 9.申请退款中
        // 10.商家同意退款（订单完成也可申请售后） 11:商家拒绝（商家拒绝退款不能申请售后）
        if (orderInfo.getOrder_state().equals("1")) {//待支付
            // In state 1 the pay background stays, and the amount to pay is the order total, built
            // by getRmbPrice.
            waitPayMoneyTextView.setText(getString(R.string.should_pay) + getRmbPrice(orderInfo.getOrder_total_fees()));
            // In state 1 only the order number and placing time stay in the time block; the
            // payment, shipping, receipt, after-sale and refusal lines are hidden.
            orderStateTextView.setVisibility(View.GONE);
            payTypeTextView.setVisibility(View.GONE);
            payTimeTextView.setVisibility(View.GONE);
            sendTimeTextView.setVisibility(View.GONE);
            sureReceiveTimeTextView.setVisibility(View.GONE);
            saleAfterTextView.setVisibility(View.GONE);
            saleAfterStateTextView.setVisibility(View.GONE);
            refuseReasonTextView.setVisibility(View.GONE);
            orderSnTextView.setText(String.format(getString(R.string.order_sn), orderInfo.getOrder_no()));
            downTimeTextView.setText(String.format(getString(R.string.down_order_time), orderInfo.getAdd_time()));
            // For state 1, onClick maps the left button to a confirmed operaOrder("1") and the
            // right button to OrderPayActivity.
            buttomOpearTextView.setText(R.string.cancel_order);
            buttomOpearYellowTextView.setText(R.string.to_pay);
        } else if (orderInfo.getOrder_state().equals("2")) {//待发货
            // States 2, 3 and 5 to 11 each hide the pay background and give the bottom info block
            // a top margin of 10. setMargins takes pixels, so this is 10 px, not 10 dp.
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
            orderStateTextView.setVisibility(View.VISIBLE);
            orderStateTextView.setText(R.string.platform_not_send_wait);
            payTypeTextView.setVisibility(View.VISIBLE);
            payTimeTextView.setVisibility(View.VISIBLE);
            // Payment type codes map to string resources: 1 balance_pay, 2 ali, 3 wx_pay, 4
            // balance_and_ali and 5 balance_and_wx. Any other code leaves payTypeTextView with its
            // earlier text, and a null code throws at the first equals.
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
            payTimeTextView.setText(String.format(getString(R.string.pay_time), orderInfo.getPayment_time()));
            sendTimeTextView.setVisibility(View.GONE);
            sureReceiveTimeTextView.setVisibility(View.GONE);
            saleAfterTextView.setVisibility(View.GONE);
            saleAfterStateTextView.setVisibility(View.GONE);
            refuseReasonTextView.setVisibility(View.GONE);
            orderSnTextView.setText(String.format(getString(R.string.order_sn), orderInfo.getOrder_no()));
            downTimeTextView.setText(String.format(getString(R.string.down_order_time), orderInfo.getAdd_time()));
            // State 2 offers only the left button. onClick routes it to OrderApplyRefundActivity
            // with isBackMoney set to true.
            buttomOpearTextView.setText(R.string.apply_back_money);
            buttomOpearYellowTextView.setVisibility(View.GONE);
        } else if (orderInfo.getOrder_state().equals("3")) {//待收货
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
            // States 3 and 5 show the express block with a state line and the carrier and waybill
            // number taken from the order.
            expressLinearLayout.setVisibility(View.VISIBLE);
            orderStateExpressTextView.setText(R.string.platform_already_send);
            expressCompanyTextView.setText(String.format(getString(R.string.express_company_is),
                    orderInfo.getLogistics_company()));
            expressSnTextView.setText(String.format(getString(R.string.express_sn_is),
                    orderInfo.getLogistics_number()));
            orderStateTextView.setVisibility(View.GONE);
            // Same payment type mapping as in state 2. This branch does not set payTypeTextView or
            // payTimeTextView visible, so they keep whatever visibility they had.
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
            payTimeTextView.setText(String.format(getString(R.string.pay_time), orderInfo.getPayment_time()));
            sendTimeTextView.setText(String.format(getString(R.string.send_time), orderInfo.getSend_time()));
            sureReceiveTimeTextView.setVisibility(View.GONE); //先不显示做状态变化
            saleAfterTextView.setVisibility(View.GONE);
            saleAfterStateTextView.setVisibility(View.GONE);
            refuseReasonTextView.setVisibility(View.GONE);
            orderSnTextView.setText(String.format(getString(R.string.order_sn), orderInfo.getOrder_no()));
            downTimeTextView.setText(String.format(getString(R.string.down_order_time), orderInfo.getAdd_time()));
            // The left button confirms receipt. onClick asks in a dialog first, then calls
            // operaOrder("4").
            buttomOpearTextView.setText(R.string.sure_receive);
            buttomOpearYellowTextView.setVisibility(View.GONE);
            // Shown explicitly because the views keep their settings across reloads, and
            // operaOrder may have hidden the bar earlier.
            buttomOpearLinearLayout.setVisibility(View.VISIBLE);
        } else if (orderInfo.getOrder_state().equals("4")) {//待评价（订单完成）

        } else if (orderInfo.getOrder_state().equals("5")) {//确认退货
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
            expressLinearLayout.setVisibility(View.VISIBLE);
            orderStateExpressTextView.setText(R.string.order_already_complent_welcome);
            expressCompanyTextView.setText(String.format(getString(R.string.express_company_is),
                    orderInfo.getLogistics_company()));
            expressSnTextView.setText(String.format(getString(R.string.express_sn_is),
                    orderInfo.getLogistics_number()));
            orderStateTextView.setVisibility(View.GONE);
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
            payTimeTextView.setText(String.format(getString(R.string.pay_time), orderInfo.getPayment_time()));
            sendTimeTextView.setText(String.format(getString(R.string.send_time), orderInfo.getSend_time()));
            // State 5 is the only branch that shows the receipt time line.
            sureReceiveTimeTextView.setVisibility(View.VISIBLE);
            sureReceiveTimeTextView.setText(String.format(getString(R.string.sure_receive_time), orderInfo.getReceive_time()));
            saleAfterTextView.setVisibility(View.GONE);
            saleAfterStateTextView.setVisibility(View.GONE);
            refuseReasonTextView.setVisibility(View.GONE);
            orderSnTextView.setText(String.format(getString(R.string.order_sn), orderInfo.getOrder_no()));
            downTimeTextView.setText(String.format(getString(R.string.down_order_time), orderInfo.getAdd_time()));
            // The left button gets the delete label but is hidden. Only the right button shows,
            // labeled apply_refund, and onClick opens OrderApplyRefundActivity without the
            // isBackMoney extra.
            buttomOpearTextView.setText(R.string.user_delete);
            buttomOpearTextView.setVisibility(View.GONE);
            buttomOpearYellowTextView.setVisibility(View.VISIBLE);
            buttomOpearYellowTextView.setText(R.string.apply_refund);

        } else if (orderInfo.getOrder_state().equals("6")) {//强制关闭订单（订单关闭）
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
            // In state 6 the express block and the whole bottom bar are hidden; the express texts
            // are filled anyway.
            expressLinearLayout.setVisibility(View.GONE);
            orderStateExpressTextView.setVisibility(View.GONE);
            expressCompanyTextView.setText(String.format(getString(R.string.express_company_is),
                    orderInfo.getLogistics_company()));
            expressSnTextView.setText(String.format(getString(R.string.express_sn_is),
                    orderInfo.getLogistics_number()));
            orderStateTextView.setVisibility(View.GONE);
            payTypeTextView.setVisibility(View.GONE);
            payTimeTextView.setVisibility(View.GONE);
            sendTimeTextView.setVisibility(View.GONE);
            sureReceiveTimeTextView.setVisibility(View.GONE);
            saleAfterTextView.setVisibility(View.GONE);
            saleAfterStateTextView.setVisibility(View.GONE);
            refuseReasonTextView.setVisibility(View.GONE);
            orderSnTextView.setText(String.format(getString(R.string.order_sn), orderInfo.getOrder_no()));
            downTimeTextView.setText(String.format(getString(R.string.down_order_time), orderInfo.getAdd_time()));
            buttomOpearTextView.setText(R.string.user_delete);
            buttomOpearYellowTextView.setVisibility(View.GONE);
            buttomOpearLinearLayout.setVisibility(View.GONE);

        } else if (orderInfo.getOrder_state().equals("7")) {//申请退货中
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
            // States 7 to 11 each show the refund-state block with a headline and a refund type
            // line.
            orderRefundStateLinearLayout.setVisibility(View.VISIBLE);
            refundStateTextView.setText(R.string.refunding_wait);
            // Refund type 1 gives back_money, 2 gives change_goods, and any other value, including
            // an empty one, gives refund_and_back. getRefund_type must not be null.
            if (orderInfo.getRefund_type().equals("1")) {  //退货类型
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.back_money)));
            } else if (orderInfo.getRefund_type().equals("2")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.change_goods)));
            } else {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.refund_and_back)));
            }
            expressLinearLayout.setVisibility(View.VISIBLE);
            orderStateExpressTextView.setVisibility(View.GONE);
            expressCompanyTextView.setText(String.format(getString(R.string.express_company_is),
                    orderInfo.getLogistics_company()));
            expressSnTextView.setText(String.format(getString(R.string.express_sn_is),
                    orderInfo.getLogistics_number()));
            refundMoneyTextView.setVisibility(View.GONE); //先不显示 状态变化
            refundTimeTextView.setVisibility(View.GONE);

            expressLinearLayout.setVisibility(View.VISIBLE);
            orderStateExpressTextView.setVisibility(View.GONE);
            expressCompanyTextView.setText(String.format(getString(R.string.express_company_is),
                    orderInfo.getLogistics_company()));
            expressSnTextView.setText(String.format(getString(R.string.express_sn_is),
                    orderInfo.getLogistics_number()));
            orderStateTextView.setVisibility(View.GONE);
            // States 7 to 11 each hide the time block and the bottom bar, so no bottom button can
            // be tapped in these states.
            timeLinearLayout.setVisibility(View.GONE);
            buttomOpearTextView.setVisibility(View.GONE);
            buttomOpearYellowTextView.setVisibility(View.GONE);
            buttomOpearLinearLayout.setVisibility(View.GONE);

        } else if (orderInfo.getOrder_state().equals("8")) {//商家同意
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
            orderRefundStateLinearLayout.setVisibility(View.VISIBLE);
            refundStateTextView.setText(R.string.merchant_already_agree);
            if (orderInfo.getRefund_type().equals("1")) {  //退货类型
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.back_money)));
            } else if (orderInfo.getRefund_type().equals("2")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.change_goods)));
            } else {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.refund_and_back)));
            }
            // In state 8 the amount and time lines are filled with the agree_refund_address and
            // agree_refund_contacts formats. This branch does not change their visibility.
            refundMoneyTextView.setText(String.format(getString(R.string.agree_refund_address), orderInfo.getRefund_address())); //地址
            refundTimeTextView.setText(String.format(getString(R.string.agree_refund_contacts), orderInfo.getRefund_consignee()));//联系人

            expressLinearLayout.setVisibility(View.VISIBLE);
            orderStateExpressTextView.setVisibility(View.GONE);
            expressCompanyTextView.setText(String.format(getString(R.string.express_company_is),
                    orderInfo.getLogistics_company()));
            expressSnTextView.setText(String.format(getString(R.string.express_sn_is),
                    orderInfo.getLogistics_number()));
            // The waybill entry link is shown for state 8. onClick opens OrderExpressSnActivity
            // with isRefund set to true, and a RESULT_OK from it reloads the page.
            inputSnTextView.setVisibility(View.VISIBLE);
            orderStateTextView.setVisibility(View.GONE);
            timeLinearLayout.setVisibility(View.GONE);
            buttomOpearTextView.setVisibility(View.GONE);
            buttomOpearYellowTextView.setVisibility(View.GONE);
            buttomOpearLinearLayout.setVisibility(View.GONE);

        } else if (orderInfo.getOrder_state().equals("9")) {//申请退款中
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
            orderRefundStateLinearLayout.setVisibility(View.VISIBLE);
            refundStateTextView.setText(R.string.refunding_wait);
            if (orderInfo.getRefund_type().equals("1")) {  //退货类型
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.back_money)));
            } else if (orderInfo.getRefund_type().equals("2")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.change_goods)));
            } else {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.refund_and_back)));
            }

            inputSnTextView.setVisibility(View.GONE);
            refundMoneyTextView.setVisibility(View.GONE); //先不显示 状态变化
            refundTimeTextView.setVisibility(View.GONE);

            orderStateTextView.setVisibility(View.GONE);
            timeLinearLayout.setVisibility(View.GONE);
            buttomOpearTextView.setVisibility(View.GONE);
            buttomOpearYellowTextView.setVisibility(View.GONE);
            buttomOpearLinearLayout.setVisibility(View.GONE);

        } else if (orderInfo.getOrder_state().equals("10")) {//商家同意退款（订单完成也可申请售后）
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 0);

            orderRefundStateLinearLayout.setVisibility(View.VISIBLE);
            refundStateTextView.setText(R.string.store_already_agree_back_money);
            if (orderInfo.getRefund_type().equals("1")) {  //退货类型
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.back_money)));
            } else if (orderInfo.getRefund_type().equals("2")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.change_goods)));
            } else {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.refund_and_back)));
            }
            // State 10 puts the refund fees and refund time into the two lines without changing
            // their visibility.
            refundMoneyTextView.setText(String.format(getString(R.string.refund_money), orderInfo.getRefund_fees())); //退款金额
            refundTimeTextView.setText(String.format(getString(R.string.refund_time), orderInfo.getRefund_time())); //退款时间

            orderStateTextView.setVisibility(View.GONE);
            timeLinearLayout.setVisibility(View.GONE);
            buttomOpearTextView.setVisibility(View.GONE);
            buttomOpearYellowTextView.setVisibility(View.GONE);
            buttomOpearLinearLayout.setVisibility(View.GONE);

        } else if (orderInfo.getOrder_state().equals("11")) { //商家拒绝（商家拒绝退款不能申请售后）
            orderWaitBgLinearLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderWaitButtomLinearLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 0);
            orderRefundStateLinearLayout.setVisibility(View.VISIBLE);
            refundStateTextView.setText(R.string.store_already_agree_refund);
            // In state 11, refund types 1 and 2 hide the amount and time lines. Any other type
            // fills them with the refund fees and refund time.
            if (orderInfo.getRefund_type().equals("1")) {  //退货类型
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.back_money)));
                refundMoneyTextView.setVisibility(View.GONE); //先不显示 状态变化
                refundTimeTextView.setVisibility(View.GONE);
            } else if (orderInfo.getRefund_type().equals("2")) {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.change_goods)));
                refundMoneyTextView.setVisibility(View.GONE); //先不显示 状态变化
                refundTimeTextView.setVisibility(View.GONE);
            } else {
                refundTypeTextView.setText(String.format(getString(R.string.refunding_type), getString(R.string.refund_and_back)));
                refundMoneyTextView.setText(String.format(getString(R.string.refund_money), orderInfo.getRefund_fees())); //退款金额
                refundTimeTextView.setText(String.format(getString(R.string.refund_time), orderInfo.getRefund_time())); //退款时间
            }

            inputSnTextView.setVisibility(View.GONE);
            expressLinearLayout.setVisibility(View.VISIBLE);
            orderStateExpressTextView.setVisibility(View.GONE);
            expressCompanyTextView.setText(String.format(getString(R.string.express_company_is),
                    orderInfo.getLogistics_company()));
            expressSnTextView.setText(String.format(getString(R.string.express_sn_is),
                    orderInfo.getLogistics_number()));
            orderStateTextView.setVisibility(View.GONE);
            timeLinearLayout.setVisibility(View.GONE);
            buttomOpearTextView.setText(R.string.user_delete);
            buttomOpearYellowTextView.setVisibility(View.GONE);
            buttomOpearLinearLayout.setVisibility(View.GONE);
            //退货信息
            refundInfoLinearLayout.setVisibility(View.VISIBLE);
            // The return-info block is shown only in state 11. It shows the refund address, the
            // contact name with phone in one format, the return carrier and waybill, and the deal
            // time.
            refundAddressTextView.setText(orderInfo.getRefund_address());
            contactseTextView.setText(String.format(getString(R.string.refund_back_contacts),
                    orderInfo.getRefund_consignee(), orderInfo.getRefund_telphone()));
            backExpressTextView.setText(String.format(getString(R.string.refund_back_express),
                    orderInfo.getReturn_logistics_company()));
            backExpressSnTextView.setText(String.format(getString(R.string.refund_back_express_sn),
                    orderInfo.getReturn_logistics_number()));
            inputTimeTextView.setText(String.format(getString(R.string.refund_back_input_time),
                    orderInfo.getDeal_time()));
        }
        //收货人地址
        receiveNameTextView.setText(orderInfo.getConsignee());
        // Phone and address come straight from the order and are also what the copy action puts on
        // the clipboard.
        receivePhoneTextView.setText(orderInfo.getTelphone());
        receiveDetailTextView.setText(orderInfo.getOrder_address());
        //商家信息
        HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_user_head, orderInfo.getHead_img(), saleManPicImageView);
        saleManNameTextView.setText(orderInfo.getNick_name());
        //商品信息
        HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_round_1_1, orderInfo.getGoods_photo(), goodsPicImageView);
        // The goods name is set as it is. The spec text below is built from the spec JSON and the
        // color name.
        orderGoodsNameTextView.setText(orderInfo.getGoods_name());
        // Cleared first so that a reload does not keep the previous spec. Example: spec "Size:L"
        // and color "Red" give "Size:L/Red"; with no spec JSON the text is just "Red".
        orderGoodsSpecTextView.setText("");
        if (!TextUtils.isEmpty(orderInfo.getSpecification_json())) {
            orderGoodsSpecTextView.setText(getGoodsSpeic(orderInfo.getSpecification_json()));
        }
        if (!TextUtils.isEmpty(orderInfo.getColor_name())) {
            // The slash is added only when spec text already exists, so the result never starts
            // with a slash.
            if (orderGoodsSpecTextView.getText().toString().isEmpty()) {
                orderGoodsSpecTextView.append(orderInfo.getColor_name());
            } else {
                orderGoodsSpecTextView.append("/" + orderInfo.getColor_name());
            }
        }
        // Unit price and freight go through getRmbPrice, so each shows the rmb text with its first
        // character at 10sp, followed by the raw value.
        orderGoodsSinglePriceTextView.setText(getRmbPrice(orderInfo.getGoods_price()));
        // The raw buy count string gets a × prefix, e.g. "3" shows ×3.
        orderGoodsNumTextView.setText("×" + orderInfo.getBuy_num());
        orderFreightTextView.setText(getRmbPrice(orderInfo.getLogistics_fees()));
        // total_price is formatted with the buy count. The yellow span runs from index 2 to 2 plus
        // the count's length, so it expects the count to start at index 2: for buy_num "12",
        // characters 2 and 3 are colored. If the formatted text is shorter than that end, setSpan
        // throws.
        SpannableStringBuilder goodsNum = new SpannableStringBuilder(String.format(getString(R.string.total_price),
                orderInfo.getBuy_num()));
        goodsNum.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getPageContext(), R.color.exmain_yellow)),
                2, orderInfo.getBuy_num().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderGoodsTotalNumTextView.setText(goodsNum);
        // The total is the order total fees, not a product of unit price and count.
        orderGoodsTotalPriceTextView.setText(getRmbPrice(orderInfo.getOrder_total_fees()));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_order_detail_copy_address://复制地址
                // Copies the name, phone and address joined by newlines through SystemUtils.
                SystemUtils.copyToClipboard(getPageContext(), orderInfo.getConsignee() + "\n"
                        + orderInfo.getTelphone() + "\n" + orderInfo.getOrder_address());
                break;
            case R.id.ll_order_details_sale_info://跳转到商家页面
                intent = new Intent(getPageContext(), FriendsInfoActivity.class);
                // The seller's user id is passed as friendsID.
                intent.putExtra("friendsID", orderInfo.getBusiness_user_id());
                startActivity(intent);
                break;
            case R.id.tv_order_detail_apply_refund://左侧点击
                // Left button: state 1 cancels with type 1, state 2 opens the refund request with
                // isBackMoney set, state 3 confirms receipt with type 4, and states 6, 10 and 11
                // delete with type 2. Every one of these except state 2 goes through a confirm
                // dialog.
                if (orderInfo.getOrder_state().equals("1")) {//取消订单
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_cancel), (dialog, action) -> {
                        // The dialog is dismissed on any action; only POSITIVE goes on to
                        // operaOrder.
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            operaOrder("1");
                        }
                    });
                } else if (orderInfo.getOrder_state().equals("2")) {//申请退款
                    intent = new Intent(getPageContext(), OrderApplyRefundActivity.class);
                    intent.putExtra("orderID", orderId);
                    intent.putExtra("isBackMoney", true);
                    // The result comes back to onActivityResult, which reloads on RESULT_OK.
                    startActivityForResult(intent, APPLY_REFUND);
                } else if (orderInfo.getOrder_state().equals("3")) {//确认收货
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_receive_goods), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            operaOrder("4");
                        }
                    });
                } else if (orderInfo.getOrder_state().equals("4")) {

                } else if (orderInfo.getOrder_state().equals("5")) {
                } else if (orderInfo.getOrder_state().equals("6")) {//退出删除订单
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_delete), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            operaOrder("2");
                        }
                    });
                } else if (orderInfo.getOrder_state().equals("7")) {
                } else if (orderInfo.getOrder_state().equals("8")) {
                } else if (orderInfo.getOrder_state().equals("9")) {
                } else if (orderInfo.getOrder_state().equals("10")) {//退出删除订单
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_delete), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            operaOrder("2");
                        }
                    });
                } else if (orderInfo.getOrder_state().equals("11")) {//退出删除订单
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_delete), (dialog, action) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == action) {
                            operaOrder("2");
                        }
                    });
                }
                break;
            case R.id.tv_order_detail_buttom_opear_yellow:
                // Right button: state 1 opens OrderPayActivity with the whole OrderInfo and its
                // total fees, and state 5 opens the refund request without isBackMoney.
                if (orderInfo.getOrder_state().equals("1")) {//发起支付
                    intent = new Intent(getPageContext(), OrderPayActivity.class);
                    // This putExtra compiles only because OrderInfo is Serializable or Parcelable.
                    intent.putExtra("orderInfo", orderInfo);
                    intent.putExtra("TotalPrice", orderInfo.getOrder_total_fees());
                    startActivityForResult(intent, TO_PAY);
                } else if (orderInfo.getOrder_state().equals("2")) {
                } else if (orderInfo.getOrder_state().equals("3")) {//已发货

                } else if (orderInfo.getOrder_state().equals("4")) {

                } else if (orderInfo.getOrder_state().equals("5")) {//申请退货
                    intent = new Intent(getPageContext(), OrderApplyRefundActivity.class);
                    intent.putExtra("orderID", orderId);
                    startActivityForResult(intent, APPLY_REFUND);
                } else if (orderInfo.getOrder_state().equals("6")) {
                } else if (orderInfo.getOrder_state().equals("7")) {
                } else if (orderInfo.getOrder_state().equals("8")) {
                } else if (orderInfo.getOrder_state().equals("9")) {
                } else if (orderInfo.getOrder_state().equals("10")) {
                } else if (orderInfo.getOrder_state().equals("11")) {
                }
                break;
            case R.id.tv_merchant_agree_input_sn://填写运单号
                // Only orderId is sent here; orderInfo is not read on this path.
                intent = new Intent(getPageContext(), OrderExpressSnActivity.class);
                intent.putExtra("order_id", orderId);
                intent.putExtra("isRefund", true);
                startActivityForResult(intent, INPUT_ORDERSN);
                break;
            default:
                break;
        }
    }

    /**
     * 执行的类型 1.取消订单操作，2.删除订单操作，3.确认发货操作，4.确认收货操作
     */
    private void operaOrder(String type) {
        // The progress dialog stays up until the request ends. Every reply and a network failure
        // dismiss it.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Sent under the key orderoper with the order id, the type code and the current user id
        // from UserInfoUtils.
        addRequestCallToMap("orderoper", OrderDataManager.orderoper(orderId, type,
                UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (response.code == 100) {
                        // The server message is shown as a toast on success and on any other code
                        // alike.
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        //操作成功，重新刷新此页面
                        isChangeOpera = true;
                        // Marks a change so back returns RESULT_OK, then fetches the detail again,
                        // which runs setData again on the new state.
                        onPageLoad();
                        // Types 2 and 3 hide the bottom bar at once, even before the reload
                        // returns. Of the state branches, only state 3 makes it visible again.
                        if (type.equals("2") || type.equals("3")) {
                            buttomOpearLinearLayout.setVisibility(View.GONE);
                        }
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> {
                    // Transport failures go to ResponseUtils.defaultFailureCallBack with the call.
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    /**
     * 得到格式化价格
     */
    private SpannableStringBuilder getRmbPrice(String price) {
        // Starts with the rmb string, appends the price and sets the first character to 10sp.
        // Example: price "25.50" gives the rmb text followed by 25.50, with only index 0 at 10sp.
        SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.rmb));
        sb.append(price);
        sb.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 10)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any child returning RESULT_OK marks a change and
        // reloads the page.
        if (resultCode == RESULT_OK) { //操作成功返回，重新刷新页面
            isChangeOpera = true;
            onPageLoad();
        }
    }

    private String getGoodsSpeic(String speicJson) {
        // Turns the spec JSON array into Name:Value pairs joined by slashes. Example:
        // [{SpecificationName: Size, SpecificationValueName: L}, {SpecificationName: Weight,
        // SpecificationValueName: 1kg}] builds "Size:L/Weight:1kg/" and returns
        // "Size:L/Weight:1kg".
        StringBuffer sb = new StringBuffer();
        JSONArray array;
        try {
            array = new JSONArray(speicJson);
            for (int i = 0; i < array.length(); i++) {
                // Each element must be an object with both keys. A missing key throws
                // JSONException, which ends the loop.
                sb.append(array.getJSONObject(i).getString("SpecificationName"));
                sb.append(":");
                sb.append(array.getJSONObject(i).getString("SpecificationValueName"));
                sb.append("/");
            }
        } catch (JSONException e) {
            // On a parse error the text built so far is kept and still goes through the trim
            // below.
            e.printStackTrace();
        }
        //去掉末尾的分隔符
        if (sb.length() > 0) {
            // Drops the final character, the trailing slash after a full pass. An empty array
            // leaves sb empty, so nothing is removed and "" is returned.
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }
}
