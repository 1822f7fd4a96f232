/*
 * Lets the seller type a reason for refusing a refund and submits it with the order ID and refund
 * type taken from the launching intent. On a response code of 100 it returns RESULT_OK to the
 * caller and closes. Otherwise it shows the server message and stays open for another attempt.
 */
package com.aldalix.yayixuetang.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;

/**
 * [卖家拒绝理由]
 */
public class OrderRefuseRefundActivity extends HHSoftUIBaseActivity{


    private EditText expressSnEditView;
    private TextView submitTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.refuse_reason);
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getPageContext(), R.layout.activity_refuse_refund, null);
        containerView().addView(contentView);

        expressSnEditView = (EditText) contentView.findViewById(R.id.iv_refuse_refund_reason);
        submitTextView = (TextView) contentView.findViewById(R.id.tv_refuse_refund_submit);
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission with a toast only when the field has zero length; text made
                // only of spaces still passes this check.
                if (TextUtils.isEmpty(expressSnEditView.getText())) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_refuse_reason);
                } else {
                    editRefund(getIntent().getStringExtra("refund_type"), getIntent().getStringExtra("orderID"));
                }
            }
        });
    }

    /**
     * 卖家处理退款
     */
    private void editRefund(String refund_type, String order_id) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The call is registered under a key through addRequestCallToMap. The deal state is sent
        // as the fixed value "2" together with the typed reason.
        addRequestCallToMap("editApplyRefundDealstate", OrderDataManager.editApplyRefundDealstate(expressSnEditView.getText().toString(), "2", order_id, refund_type, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                // The result is set before finish so the calling screen receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, e) -> {
            // On a network failure only the progress dialog is closed; the typed reason stays in
            // the field for a retry.
            HHSoftTipUtils.getInstance().dismissProgressDialog();
        }));
    }
}
