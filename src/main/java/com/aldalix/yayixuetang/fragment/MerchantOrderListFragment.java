/*
 * Lists the merchant's orders for one status, chosen by the "mark" argument, fifteen per page
 * through the base list fragment. getListData requests a page and hands the base class the order
 * list, an empty list when the code is not 100, or null when the request fails. Row buttons are
 * routed by view id and order state, either to a screen opened for a result or to a confirm dialog
 * that sends a delete or refund request. A RESULT_OK from any opened screen reloads this list. A
 * successful direct request instead asks the hosting OrderListMerchantActivity to refresh.
 */
package com.aldalix.yayixuetang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.friends.FriendsInfoActivity;
import com.aldalix.yayixuetang.activity.order.MerchantRefundAddressActivity;
import com.aldalix.yayixuetang.activity.order.OrderChangeGoodsPriceActivity;
import com.aldalix.yayixuetang.activity.order.OrderDetailsMerchantActivity;
import com.aldalix.yayixuetang.activity.order.OrderExpressSnActivity;
import com.aldalix.yayixuetang.activity.order.OrderListMerchantActivity;
import com.aldalix.yayixuetang.activity.order.OrderRefuseRefundActivity;
import com.aldalix.yayixuetang.adapter.MerchantOrderListAdapter;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.model.OrderInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家不同状态下的订单Fragment，按钮的操作与商家订单详情一致
 */
public class MerchantOrderListFragment extends HHSoftUIBaseListFragment<OrderInfo> implements IAdapterViewClickListener {
    /**
     * onActivityResult不区分请求码，任何RESULT_OK都会刷新
     */
    private static final int ORDER_OPERA = 11;

    /**
     * getListData reads the mark back from these arguments. A fragment built with the plain
     * constructor has no arguments, so getArguments() returns null there.
     */
    public static MerchantOrderListFragment getInstance(String mark) {
        MerchantOrderListFragment f = new MerchantOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mark", mark);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // removeAllViews empties the top bar rather than hiding it.
        topViewManager().topView().removeAllViews();
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        // Tapping the no-data view sets the loading state again, the same call used on the next
        // line for the first display.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<OrderInfo> list) {
        // Passing this fragment as the click listener routes row button taps into
        // adapterClickListener.
        return new MerchantOrderListAdapter(getPageContext(), list, this);
    }

    @Override
    protected void itemClickListener(int position) {
        // Opened for a result, so a RESULT_OK from the detail screen reloads this list.
        Intent intent = new Intent(getPageContext(), OrderDetailsMerchantActivity.class);
        intent.putExtra("order_id", getPageListData().get(position).getOrder_id());
        startActivityForResult(intent, ORDER_OPERA);
    }

    @Override
    public void adapterClickListener(int position, View view) {
        OrderInfo info = getPageListData().get(position);
        // States are compared as strings. A state that matches no branch below makes the button do
        // nothing.
        String orderState = info.getOrder_state();
        Intent intent;
        switch (view.getId()) {
            // Tapping the buyer area opens that user's profile and does not wait for a result.
            case R.id.ll_order_list_sale_info:
                intent = new Intent(getPageContext(), FriendsInfoActivity.class);
                intent.putExtra("friendsID", info.getUser_id());
                startActivity(intent);
                break;
            case R.id.tv_order_list_buttom_opear_gary:
                if ("1".equals(orderState)) {
                    // 修改价格
                    intent = new Intent(getPageContext(), OrderChangeGoodsPriceActivity.class);
                    intent.putExtra("orderID", info.getOrder_id());
                    // The whole OrderInfo is put in the intent, which requires OrderInfo to be
                    // Serializable or Parcelable.
                    intent.putExtra("orderInfo", info);
                    startActivityForResult(intent, ORDER_OPERA);
                } else if ("2".equals(orderState)) {
                    // 填写物流信息
                    intent = new Intent(getPageContext(), OrderExpressSnActivity.class);
                    intent.putExtra("order_id", info.getOrder_id());
                    startActivityForResult(intent, ORDER_OPERA);
                } else if ("6".equals(orderState) || "10".equals(orderState) || "11".equals(orderState)) {
                    // States 6, 10 and 11 offer deletion. The request is sent only on the positive
                    // button; any other action just closes the dialog.
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_delete), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            operaOrder(info.getOrder_id());
                        }
                    });
                } else if ("7".equals(orderState) || "9".equals(orderState)) {
                    // 拒绝
                    intent = new Intent(getPageContext(), OrderRefuseRefundActivity.class);
                    intent.putExtra("orderID", info.getOrder_id());
                    // The order's refund type is passed on unchanged.
                    intent.putExtra("refund_type", info.getRefund_type());
                    startActivityForResult(intent, ORDER_OPERA);
                } else if ("8".equals(orderState)) {
                    // 确认收货并退款
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_receive_and_back_money), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            // With deal state "3", editRefund skips the address screen whatever
                            // the type, so this sends type "3" and deal state "3" at once.
                            editRefund("3", info.getOrder_id(), "3");
                        }
                    });
                }
                break;
            case R.id.tv_order_list_buttom_opear_blue:
                // 同意：退款申请按订单的退款类型处理，用户填写退货信息后同意退款
                if ("7".equals(orderState) || "9".equals(orderState)) {
                    // State 7 uses the order's own refund type and the refund-apply message. State
                    // 9 forces type "1" and the agree-back-money message. Traced through
                    // editRefund with deal state "1": state 9 posts the request at once, while
                    // state 7 with any type other than "1" opens the refund address screen first.
                    String refundType = "7".equals(orderState) ? info.getRefund_type() : "1";
                    DialogUtils.showOptionDialog(getPageContext(), getString("7".equals(orderState)
                            ? R.string.agree_refund_apply : R.string.agree_back_money), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            editRefund(refundType, info.getOrder_id(), "1");
                        }
                    });
                }
                // The blue button does nothing in any state other than 7 and 9.
                break;
            default:
                break;
        }
    }

    /**
     * Clicks reported with an extra index are ignored.
     */
    @Override
    public void adapterClickListener(int position, int index, View view) {

    }

    /**
     * 删除订单
     */
    private void operaOrder(String orderID) {
        // The progress dialog is closed in both the response callback and the failure callback.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Sends operation code "3" with the order id and the current user id.
        addRequestCallToMap("orderoper", OrderDataManager.orderoper(orderID, "3",
                UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    // Every response shows the server message, but only code 100 triggers the
                    // refresh. The refresh goes through the host activity's refersh with
                    // RESULT_OK, so getActivity() must be an OrderListMerchantActivity or the cast
                    // fails.
                    if (100 == response.code) {
                        ((OrderListMerchantActivity) getActivity()).refersh(0, Activity.RESULT_OK, null);
                    }
                }, (call, e) -> HHSoftTipUtils.getInstance().dismissProgressDialog()));
    }

    /**
     * 处理退款：退货类型先填写退货地址
     */
    private void editRefund(String refundType, String orderID, String dealState) {
        // The address screen opens only when the type is not "1" and the deal state is not "3".
        // Type "2" with state "1" opens it, while ("1", "1") and ("3", "3") post immediately.
        if (!"1".equals(refundType) && !"3".equals(dealState)) {
            Intent intent = new Intent(getPageContext(), MerchantRefundAddressActivity.class);
            intent.putExtra("orderID", orderID);
            intent.putExtra("refundType", refundType);
            startActivityForResult(intent, ORDER_OPERA);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The first request argument is always an empty string here.
        addRequestCallToMap("editApplyRefundDealstate", OrderDataManager.editApplyRefundDealstate("", dealState,
                orderID, refundType, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        ((OrderListMerchantActivity) getActivity()).refersh(0, Activity.RESULT_OK, null);
                    }
                }, (call, e) -> HHSoftTipUtils.getInstance().dismissProgressDialog()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, and a cancel or any other result leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            onPageLoad();
        }
    }

    @Override
    protected int getPageSize() {
        // This size is sent with every page request in getListData.
        return 15;
    }

    @Override
    protected void getListData(final HHSoftCallBack back) {
        String mark = getArguments().getString("mark");
        // The page index and page size are sent as strings together with the user id and the
        // status mark.
        addRequestCallToMap("saleOrderList", OrderDataManager.saleOrderList(
                getPageIndex() + "", getPageSize() + "", UserInfoUtils.getUserID(getPageContext()), mark,
                (call, response) -> {
                    // Code 100 passes on the order list nested in the response object. Any other
                    // code passes an empty list, and a request failure passes null, so the base
                    // class gets three distinct outcomes.
                    if (response.code == 100) {
                        back.callBack(((OrderInfo) response.object).getOrder_list());
                    } else {
                        back.callBack(new ArrayList<OrderInfo>());
                    }
                }, (call, e) -> back.callBack(null)));
    }
}
