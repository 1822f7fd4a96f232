/*
 * Pays for an order with the account fee balance, WeChat Pay, Alipay, or the balance combined with
 * one of the two apps. onCreate reads the "TotalPrice" and "orderInfo" extras and registers with
 * EventBus. onPageLoad fetches the balance, and setdata preselects payment options from it. The
 * pay button maps the selected options to a type code for hybridpaycashier: "1" balance, "2"
 * Alipay, "3" WeChat, "4" balance+Alipay, "5" balance+WeChat. App payments report back through
 * ThirdPayEvent, and a successful payment opens OrderPaySuccessActivity with the total and the
 * merchant id.
 */
package com.aldalix.yayixuetang.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.alipay.HHSoftAlipayTools;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatPayInfo;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatTools;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.base.PutInPwdActivity;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.OrderInfo;
import com.aldalix.yayixuetang.model.UserWithDrawalInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单支付页面
 */

public class OrderPayActivity extends PutInPwdActivity implements View.OnClickListener {

    /**
     * Request code for a result that reloads the balance in onActivityResult.
     */
    private static final int SET_PSW = 11;
    private TextView payMoneyTextView;
    private TextView accountFeesTextView;
    private TextView wxPayTextView;
    private TextView aliPayTextView;
    private TextView goPayTextView;

    private OrderInfo orderInfo;
    /**
     * Must be numeric text, because setdata and the balance checks parse it with Float.parseFloat.
     */
    private String totalPrice;//总价
    private UserWithDrawalInfo withDrawalInfo;
    /**
     * The balance as a string from the server. setdata compares it to the literal "0.00" and
     * parses it as a float for comparisons.
     */
    private String userFees;
    /**
     * Holds the WeChat order info from the latest WeChat or mixed-WeChat request.
     */
    private HHSoftWeChatPayInfo info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalPrice = getIntent().getStringExtra("TotalPrice");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        // Registered before any payment can start, so a ThirdPayEvent is not missed. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        initView();
        initListener();
        topViewManager().titleTextView().setText(R.string.pay);
        // Tapping the empty-state view only switches back to the loading state.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_down_order, null);
        containerView().addView(view);
        payMoneyTextView = (TextView) view.findViewById(R.id.tv_down_order_total_money);
        accountFeesTextView = (TextView) view.findViewById(R.id.tv_down_order_fees_pay);
        wxPayTextView = (TextView) view.findViewById(R.id.tv_down_order_wx_pay);
        aliPayTextView = (TextView) view.findViewById(R.id.tv_down_order_ali_pay);
        goPayTextView = (TextView) view.findViewById(R.id.tv_down_order_pay);
        payMoneyTextView.setText(getString(R.string.rmb)+totalPrice);
    }

    private void initListener() {
        accountFeesTextView.setOnClickListener(this);
        wxPayTextView.setOnClickListener(this);
        aliPayTextView.setOnClickListener(this);
        goPayTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("getWithDrawalInfo", UserInfoManager.getWithDrawalInfo(UserInfoUtils.getUserID(
                getPageContext()), (call, response) -> {
            // 100 means success, and setdata fills the views before the page is shown. 101 means
            // no data, and any other code counts as a failure.
            if (response.code == 100) {
                withDrawalInfo = (UserWithDrawalInfo) response.object;
                userFees = withDrawalInfo.getUser_fees();
                setdata();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (response.code == 101) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void setdata() {
        accountFeesTextView.setText(String.format(getString(R.string.account_fees), userFees));
        // This is an exact string match. A zero balance disables the balance option and preselects
        // WeChat. A value such as "0" does not match and takes the else branch.
        if (userFees.equals("0.00")) {
            accountFeesTextView.setSelected(false);
            accountFeesTextView.setEnabled(false);
            wxPayTextView.setSelected(true);
            aliPayTextView.setSelected(false);
        } else {
            // A balance above zero preselects the balance option. In both branches the balance
            // option is disabled, so a click cannot toggle it.
            accountFeesTextView.setSelected(true);
            accountFeesTextView.setEnabled(false);
            wxPayTextView.setSelected(false);
            aliPayTextView.setSelected(false);
        }
        // A balance that covers the total forces balance-only payment by disabling all three
        // options. For example, balance 50.00 with total 30.00, or 30.00 with 30.00, leaves only
        // singleFeePay reachable.
        if (Float.parseFloat(userFees) >= Float.parseFloat(totalPrice)) {
            accountFeesTextView.setSelected(true);
            wxPayTextView.setSelected(false);
            aliPayTextView.setSelected(false);
            accountFeesTextView.setEnabled(false);
            wxPayTextView.setEnabled(false);
            aliPayTextView.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_down_order_fees_pay:
                // The balance option combines freely with an app. WeChat and Alipay exclude each
                // other: choosing one clears the other.
                accountFeesTextView.setSelected(!accountFeesTextView.isSelected());
                break;
            case R.id.tv_down_order_wx_pay:
                wxPayTextView.setSelected(!wxPayTextView.isSelected());
                aliPayTextView.setSelected(false);
                break;
            case R.id.tv_down_order_ali_pay:
                aliPayTextView.setSelected(!aliPayTextView.isSelected());
                wxPayTextView.setSelected(false);
                break;
            case R.id.tv_down_order_pay:
                getPayType();
                break;
            default:
                break;
        }
    }

    private void getPayType() {
        // Balance plus WeChat goes to blendWx and balance plus Alipay to blendAli. Balance alone
        // goes to singleFeePay, and an app alone goes to its single method. With nothing selected,
        // the user is asked to pick a payment type.
        boolean accountFeesCheck = accountFeesTextView.isSelected();
        boolean wexinPayCheck = wxPayTextView.isSelected();
        boolean aliPayCheck = aliPayTextView.isSelected();
        if (accountFeesCheck) {
            if (wexinPayCheck) {
                //混合微信
                blendWx();
            } else if (aliPayCheck) {
                //混合支付宝
                blendAli();
            } else {
                singleFeePay();
            }
        } else {
            if (wexinPayCheck) {
                singleWx();
            } else if (aliPayCheck) {
                singleAli();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_pay_type);
            }
        }

    }

    /**
     * 单微信支付
     */
    private void singleWx() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Type "3" is WeChat only. The response object is handed to the WeChat SDK, and the
        // outcome arrives later as a ThirdPayEvent.
        addRequestCallToMap("hybridpaycashier", OrderDataManager.hybridpaycashier("3", orderInfo
                .getOrder_no(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                info = (HHSoftWeChatPayInfo) response.object;
                HHSoftWeChatTools.getInstance().pay(info);
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_failed_tip);
        }));
    }

    /**
     * 单支付宝支付
     */
    private void singleAli() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Type "2" is Alipay only. Here the response object is the order string passed to the
        // Alipay SDK.
        addRequestCallToMap("hybridpaycashier", OrderDataManager.hybridpaycashier("2", orderInfo
                .getOrder_no(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                String info = (String) response.object;
                HHSoftAlipayTools.getInstance().pay(OrderPayActivity.this, info);
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_failed_tip);
        }));
    }

    /**
     * 单使用费用支付
     */
    private void singleFeePay() {
        // Balance-only payment needs balance ≥ total. For example, 20.00 against 30.00 shows the
        // shortage toast and sends nothing.
        if (Float.parseFloat(userFees) >= Float.parseFloat(totalPrice)) {
            DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_used_fee_pay), (dialog, action) -> {
                dialog.dismiss();
                // Only a positive answer sends the type "1" request. Any other answer just closes
                // the dialog.
                if (HHSoftDialogActionEnum.POSITIVE == action) {
                    addRequestCallToMap("hybridpaycashier", OrderDataManager.hybridpaycashier("1", orderInfo
                            .getOrder_no(), (call, response) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        if (response.code == 100) {
                            Intent intent = new Intent(getPageContext(), OrderPaySuccessActivity.class);
                            intent.putExtra("TotalPrice", totalPrice);
                            intent.putExtra("merchantID", orderInfo.getBusiness_user_id());
                            startActivity(intent);
                            // Sets RESULT_OK so the screen that opened this one learns the order
                            // was paid, then starts the success page and closes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        }
                    }, (call, e) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_failed_tip);
                    }));
                }
            });
        } else {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.fees_shortage);
        }
    }

    /**
     * 混合微信支付
     */
    private void blendWx() {
        // Mixing is refused when the balance exceeds the total, with a prompt to pay with the
        // balance alone. An equal balance passes this check. For example, 30.00 against 30.00
        // continues, and 31.00 is refused.
        if (Float.parseFloat(userFees) > Float.parseFloat(totalPrice)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.first_use_fees);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Type "5" combines the balance with WeChat. The success path is the same as singleWx.
        addRequestCallToMap("hybridpaycashier", OrderDataManager.hybridpaycashier("5", orderInfo
                .getOrder_no(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                info = (HHSoftWeChatPayInfo) response.object;
                HHSoftWeChatTools.getInstance().pay(info);
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_failed_tip);
        }));
    }

    /**
     * 混合支付宝支付
     */
    private void blendAli() {
        // Uses the same balance rule as blendWx: a strictly larger balance is refused.
        if (Float.parseFloat(userFees) > Float.parseFloat(totalPrice)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.first_use_fees);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Type "4" combines the balance with Alipay, and the response string goes to the Alipay
        // SDK.
        addRequestCallToMap("hybridpaycashier", OrderDataManager.hybridpaycashier("4", orderInfo
                .getOrder_no(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                String info = (String) response.object;
                HHSoftAlipayTools.getInstance().pay(OrderPayActivity.this, info);
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_failed_tip);
        }));
    }

    /**
     * Called when the user finishes entering the password in the popup. It closes the popup and
     * sends a balance-only (type "1") request. On success it opens the success page and finishes
     * without calling setResult.
     */
    @Override
    protected void onPswInPutComplete(String psw, PopupWindow popupWindow) {
        popupWindow.dismiss();
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("hybridpaycashier", OrderDataManager.hybridpaycashier("1", orderInfo
                .getOrder_no(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                Intent intent = new Intent(getPageContext(), OrderPaySuccessActivity.class);
                intent.putExtra("TotalPrice", totalPrice);
                intent.putExtra("merchantID", orderInfo.getBusiness_user_id());
                startActivity(intent);
                finish();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_failed_tip);
        }));
    }

    @Subscribe
    public void onEventMainThread(Event.ThirdPayEvent event) {
        // A result of 1 is treated as success and 3 as cancelled. Any other value shows the
        // failure toast.
        if (1 == event.getPayResult()) {
            HHSoftLogUtils.i("cyz", "run1");
            Intent intent = new Intent(getPageContext(), OrderPaySuccessActivity.class);
            intent.putExtra("TotalPrice", totalPrice);
            intent.putExtra("merchantID", orderInfo.getBusiness_user_id());
            startActivity(intent);
            // RESULT_OK is set here too, so app payments report success to the caller the same way
            // as balance-only payment.
            setResult(RESULT_OK);
            finish();
        } else if (3 == event.getPayResult()) {
            HHSoftLogUtils.i("cyz", "run2");
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_cancel_tip);
        } else {
            HHSoftLogUtils.i("cyz", "run3");
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_failed_tip);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for SET_PSW calls onPageLoad directly to fetch the balance again and
        // rerun setdata. Other request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET_PSW:
                    onPageLoad();
                    break;
                default:
                    break;
            }
        }
    }

}
