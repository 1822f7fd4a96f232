/*
 * Lists the current user's orders for one status filter, passed as "mark" through getInstance,
 * fifteen per page. The fragment is its own adapter click listener. The gray and yellow row
 * buttons branch on the row's order_state string, either confirming and sending an order operation
 * or opening the pay or refund screen for a result. A successful operation asks the host
 * OrderListUserActivity to refresh. An OK result from any screen started for a result reloads this
 * list, and tapping a row opens the order detail screen.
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
import com.aldalix.yayixuetang.activity.order.OrderApplyRefundActivity;
import com.aldalix.yayixuetang.activity.order.OrderDetailsUserActivity;
import com.aldalix.yayixuetang.activity.order.OrderListUserActivity;
import com.aldalix.yayixuetang.activity.order.OrderPayActivity;
import com.aldalix.yayixuetang.adapter.UserOrderListAdapter;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.model.OrderInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 不同状态下的商品订单Fragment
 */

public class UserOrderListFragment extends HHSoftUIBaseListFragment<OrderInfo> implements IAdapterViewClickListener {

    /**
     * Request codes for the screens started for a result. onActivityResult does not check them, so
     * all three lead to the same reload.
     */
    private static final int APPLY_REFUND = 11;

    private static final int ORDER_DETAIL = 14;

    private static final int TO_PAY = 15;

    /**
     * Builds the fragment with mark stored in its arguments, where getListData reads it on every
     * page. A fragment created another way has no arguments for that lookup.
     */
    public static UserOrderListFragment getInstance(String mark) {
        UserOrderListFragment f = new UserOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mark", mark);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The top bar is emptied of its child views rather than hidden.
        topViewManager().topView().removeAllViews();
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        // On the no-data screen a tap switches back to LOADING, the same state set next to start
        // the first load.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected BaseAdapter instanceAdapter(List<OrderInfo> list) {
        // Passing this makes the row buttons' clicks arrive in adapterClickListener below.
        return new UserOrderListAdapter(getPageContext(), list, this);
    }

    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), OrderDetailsUserActivity.class);
        intent.putExtra("order_id", getPageListData().get(position).getOrder_id());
        // The detail screen is started for a result, so an OK return reloads the list.
        startActivityForResult(intent, ORDER_DETAIL);
    }

    @Override
    public void adapterClickListener(int position, View view) {
        // The state is a string compared with equals against "1" through "11". For states whose
        // branch is empty, the button does nothing.
        String order_state = getPageListData().get(position).getOrder_state();
        switch (view.getId()) {
            // The seller area opens that seller's profile using the row's business_user_id.
            case R.id.ll_order_list_sale_info:
                Intent intent = new Intent(getPageContext(), FriendsInfoActivity.class);
                intent.putExtra("friendsID", getPageListData().get(position).getBusiness_user_id());
                startActivity(intent);
                break;
            // Gray button: state "1" confirms and sends action "1", "2" opens the refund screen,
            // "3" confirms and sends "4", and "5", "6", "10" and "11" confirm and send "2". Other
            // states do nothing.
            case R.id.tv_order_list_buttom_opear_gary:
                if (order_state.equals("1")) {
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_cancel), (dialog, which) -> {
                        // The dialog closes for any button, but the order operation runs only on
                        // the positive one.
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            operaOrder("1", getPageListData().get(position).getOrder_id());
                        }
                    });
                }
                else if(order_state.equals("2")) {
                     Intent it = new Intent(getPageContext(), OrderApplyRefundActivity.class);
                     it.putExtra("orderID",  getPageListData().get(position).getOrder_id());
                     // The isBackMoney flag is set only on this refund path; the yellow button's
                     // refund for state "5" leaves it out.
                     it.putExtra("isBackMoney",true);
                    startActivityForResult(it, APPLY_REFUND);
                }
                else if(order_state.equals("3")) {//待收货
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_receive_goods), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            operaOrder("4", getPageListData().get(position).getOrder_id());
                        }
                    });
                }
                else if(order_state.equals("4")) {

                }
                else if(order_state.equals("5")) {
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_delete), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            operaOrder("2", getPageListData().get(position).getOrder_id());
                        }
                    });
                }
                else if(order_state.equals("6")) {
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_delete), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            operaOrder("2", getPageListData().get(position).getOrder_id());
                        }
                    });
                }
                else if(order_state.equals("7")) {
                }
                else if(order_state.equals("8")) {

                }
                else if(order_state.equals("9")) {

                }
                else if(order_state.equals("10")) {
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_delete), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            operaOrder("2", getPageListData().get(position).getOrder_id());
                        }
                    });
                }
                else if(order_state.equals("11")) {
                    DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_delete), (dialog, which) -> {
                        dialog.dismiss();
                        if (HHSoftDialogActionEnum.POSITIVE == which) {
                            operaOrder("2", getPageListData().get(position).getOrder_id());
                        }
                    });
                }
                break;
            // Yellow button: state "1" opens payment and state "5" opens the refund screen, both
            // for a result. Every other state does nothing.
            case R.id.tv_order_list_buttom_opear_yellow:
                if(order_state.equals("1")) {//去支付
                    Intent it = new Intent(getPageContext(), OrderPayActivity.class);
                    // The whole order is passed as a Serializable along with its total fee. The
                    // cast requires OrderInfo to implement Serializable, or it throws
                    // ClassCastException.
                    it.putExtra("orderInfo", (Serializable) getPageListData().get(position));
                    it.putExtra("TotalPrice",getPageListData().get(position).getOrder_total_fees());
                    startActivityForResult(it, TO_PAY);
                }
                else if(order_state.equals("2")) {
                }
                else if(order_state.equals("3")) {
                }
                else if(order_state.equals("4")) {
                }
                else if(order_state.equals("5")) {//申请退款
                    Intent it = new Intent(getPageContext(), OrderApplyRefundActivity.class);
                    it.putExtra("orderID",  getPageListData().get(position).getOrder_id());
                    startActivityForResult(it, APPLY_REFUND);
                }
                else if(order_state.equals("6")) {
                }
                else if(order_state.equals("7")) {
                }
                else if(order_state.equals("8")) {
                }
                else if(order_state.equals("9")) {
                }
                else if(order_state.equals("10")) {
                }
                else if(order_state.equals("11")) {
                }
                break;
            default:
                break;
        }

    }

    /**
     * 订单的操作
     *
     * @param action   1取消订单  2:删除订单  4:确认收货
     * @param order_id 订单id
     */
    private void operaOrder(final String action, final String order_id) {
        // Success and failure both toast the server message. A network error toasts its message.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The user id is read at call time, and the request is stored under the "orderoper" key.
        addRequestCallToMap("orderoper", OrderDataManager.orderoper(order_id, action,
                UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (response.code == 100) {
                        // On success the host is cast to OrderListUserActivity and asked to
                        // refresh through refersh, instead of this fragment reloading itself. Any
                        // other host would make the cast throw.
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        ((OrderListUserActivity) getActivity()).refersh(0, -1, null);
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // The error toast is skipped when the exception or its message is null.
                    if (e != null && e.getMessage() != null) {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), e.getMessage());
                    }
                }));
    }


    @Override
    public void adapterClickListener(int id, int position, View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads, whatever the request code. Other results leave the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK)
            onPageLoad();
    }

    @Override
    protected int getPageSize() {
        // Sent as the page size in every userorderlist request.
        return 15;
    }

    @Override
    protected void getListData(final HHSoftCallBack back) {
        // The mark is read from the arguments again on every page request.
        String mark = getArguments().getString("mark");
        addRequestCallToMap("userorderlist", OrderDataManager.userorderlist(
                getPageIndex() + "", getPageSize() + "", UserInfoUtils.getUserID(getPageContext()), mark,
                (call, response) -> {
                    // Unlike a network failure, which passes null, any non-100 server code passes
                    // an empty list.
                    if (response.code == 100) {
                        back.callBack(response.object);
                    } else {
                        back.callBack(new ArrayList<OrderInfo>());
                    }
                }, (call, e) -> back.callBack(null)));
    }
}
