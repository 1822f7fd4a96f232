/*
 * Sells a VIP membership. On load it fetches the price tiers and shows them in a grid with the
 * first tier preselected; the user can change the tier and choose Alipay or WeChat. Paying posts
 * the tier and pay method, keeps the returned order number, and passes the returned payload to the
 * matching payment tool. The outcome arrives through EventBus in onEventMainThread, which on
 * success opens VipOpenSuccessActivity with that order number and closes with RESULT_OK.
 * Registration with EventBus happens in onCreate and is undone in onDestroy.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.alipay.HHSoftAlipayTools;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatPayInfo;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatTools;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.view.HHAtMostGridView;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.adapter.VipOpenPayListAdapter;
import com.aldalix.yayixuetang.datamanager.JsonParse;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.VipOpenMoneyInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipOpenActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {


    private HHAtMostGridView moneyGridView;
    private List<VipOpenMoneyInfo> moneyInfos;
    private RadioGroup groupRadioGroup;
    private TextView payTextView;
    private RadioButton zhiPay, wePay;
    private VipOpenPayListAdapter adapter;
    private String gradeID;
    /**
     * Pay method code sent to the server: "3", the default, for WeChat and "2" for Alipay.
     */
    private String payWay = "3";
    /**
     * Set from the pay response and passed as "sn" to the success page, so it must be filled
     * before the payment event arrives.
     */
    private String orderSn;
    private int index = 0;
    private HHSoftWeChatPayInfo info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.VIP_pay_open);
        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.comment_white));
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        topViewManager().lineViewVisibility(View.GONE);
        // Registered here so the payment result event can reach onEventMainThread; unregistered
        // again in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_pay, null);
        moneyGridView = (HHAtMostGridView) view.findViewById(R.id.gd_vip_pay_money);
        groupRadioGroup = (RadioGroup) view.findViewById(R.id.rg_vip_pay_style);
        payTextView = (TextView) view.findViewById(R.id.tv_vip_pay);
        zhiPay = (RadioButton) view.findViewById(R.id.rb_vip_pay_zhi);
        wePay = (RadioButton) view.findViewById(R.id.rb_vip_pay_wei);
        containerView().addView(view);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("getMemberInfo", UserInfoManager.getMemberInfo((call, response) -> {
            if (100 == response.code) {
                moneyInfos = (List<VipOpenMoneyInfo>) response.object;
                // initValue runs before initListener, so checking wePay there does not fire the
                // radio listener and payWay keeps its default "3". The listeners are attached only
                // once data exists, because they index moneyInfos.
                initValue();
                initListener();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        moneyGridView.setOnItemClickListener((adapterView, view, i, l) -> {
            //选择价格
            gradeID = moneyInfos.get(i).getMemberGradeID();
            index = i;
            for (VipOpenMoneyInfo moneyInfo : moneyInfos) {
                moneyInfo.setCheck(false);
            }
            moneyInfos.get(i).setCheck(true);
            payTextView.setText(String.format(getString(R.string.share_pay), moneyInfos.get(i).getMemberGradePrice()));
            adapter.notifyDataSetChanged();
        });
        groupRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the Alipay button maps to WeChat.
                if (zhiPay.getId() == checkedId) {
                    payWay = "2";
                } else {
                    payWay = "3";
                }
            }
        });
        payTextView.setOnClickListener(this);
    }

    /**
     * 初始化参数值
     */
    private void initValue() {
        adapter = new VipOpenPayListAdapter(getPageContext(), moneyInfos);
        moneyGridView.setAdapter(adapter);
        // The first tier starts selected, so gradeID is set and paying works without a tap.
        gradeID = moneyInfos.get(0).getMemberGradeID();
        moneyInfos.get(0).setCheck(true);
        payTextView.setText(String.format(getString(R.string.share_pay), moneyInfos.get(0).getMemberGradePrice()));
        wePay.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_vip_pay:
                String userID = UserInfoUtils.getUserID(getPageContext());
                if (TextUtils.isEmpty(gradeID)) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_select_price_tip);
                    return;
                }
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                addRequestCallToMap("pay", UserInfoManager.pay(userID, payWay, gradeID, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (100 == response.code) {
                        // On code 100 the type of response.object depends on payWay: a String
                        // payload for Alipay and an HHSoftWeChatPayInfo for WeChat.
                        orderSn = JsonParse.parseFieldWithEecode(response.result, "order_sn");
                        if ("2".equals(payWay)) {
                            HHSoftAlipayTools.getInstance().pay(this, (String) response.object);
                        } else if ("3".equals(payWay)) {
                            info = (HHSoftWeChatPayInfo) response.object;
                            HHSoftWeChatTools.getInstance().pay(info);
                        }
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(Event.ThirdPayEvent event) {
        // Result 1 opens the success page with the stored order number and closes this page with
        // RESULT_OK. Result 3 shows the cancel tip and any other value shows the failure tip,
        // leaving the page open for another try.
        if (1 == event.getPayResult()) {
            Intent intent = new Intent(getPageContext(), VipOpenSuccessActivity.class);
            intent.putExtra("sn", orderSn);
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else {
            if (3 == event.getPayResult()) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_cancel_tip);
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.recharge_failed_tip);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
