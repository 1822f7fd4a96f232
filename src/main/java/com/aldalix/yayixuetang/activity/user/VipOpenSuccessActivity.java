/*
 * Shows the receipt for a completed VIP purchase. The order number passed in the "sn" extra is
 * sent to the pay-success request. A code of 100 fills the pay type, price, tier title, end time
 * and pay time. Code 101 shows the no-data state, and any other code or a failure shows the failed
 * state. The top-right button only closes the page.
 */
package com.aldalix.yayixuetang.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.VipOpenMoneyInfo;

public class VipOpenSuccessActivity extends HHSoftUIBaseLoadActivity {


    private VipOpenMoneyInfo info;
    private TextView typeTextView;
    private TextView moneyTextView;
    private TextView styleTextView;
    private TextView endTextView;
    private TextView payTimeTextView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        topViewManager().lineViewVisibility(View.GONE);
        topViewManager().titleTextView().setText(R.string.open_success);
        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.comment_white));
        topViewManager().moreTextView().setText(R.string.vip_finish);
        topViewManager().moreTextView().setTextColor(getResources().getColor(R.color.comment_white));
        topViewManager().moreTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_vip_open_success, null);
        containerView().addView(view);
        typeTextView = view.findViewById(R.id.tv_vip_open_type);
        moneyTextView = findViewById(R.id.tv_vip_open_money);
        styleTextView = findViewById(R.id.tv_vip_open_style);
        endTextView = findViewById(R.id.tv_vip_open_end_time);
        payTimeTextView = findViewById(R.id.tv_vip_open_pay_time);
    }

    @Override
    protected void onPageLoad() {
        // Order number handed over by VipOpenActivity; it is read on each load, so a reload asks
        // for the same order.
        String sn = getIntent().getStringExtra("sn");
        addRequestCallToMap("paySuccess", UserInfoManager.paySuccess(sn, (call, response) -> {
            if (100 == response.code) {
                info = (VipOpenMoneyInfo) response.object;
                // info is assigned first because setValue reads each of its five fields from it.
                setValue();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * 设置参数值
     */
    private void setValue() {
        typeTextView.setText(info.getPayType());
        moneyTextView.setText(info.getMemberGradePrice());
        styleTextView.setText(info.getMemberGradeTitle());
        endTextView.setText(info.getMemberEndTime());
        payTimeTextView.setText(info.getMemberTime());
    }
}
