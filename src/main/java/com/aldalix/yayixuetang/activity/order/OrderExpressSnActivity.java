/*
 * Collects a courier company name and a tracking number for an order, sends them to the server,
 * and closes with RESULT_OK when the server accepts them. The "isRefund" extra picks the mode: a
 * refund return goes to editOrderApplyreRundreturn, and normal shipping goes to
 * addLogisticsCompany. In normal shipping mode a second button is shown that submits without
 * validation. The order id is read from the "order_id" extra only at submit time.
 */
package com.aldalix.yayixuetang.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;

public class OrderExpressSnActivity extends HHSoftUIBaseActivity {
    private EditText expressCompanyEditView;
    private EditText expressSnEditView;
    private TextView submitTextView;
    private TextView noExpressSnSubmitTextView;
    private boolean isRefund;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.input_express_info);
        // Defaults to false when the extra is missing, which selects the shipping path. It must be
        // set before initView, which uses it to choose the second button's visibility.
        isRefund = getIntent().getBooleanExtra("isRefund", false);
        initView();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_input_express_sn, null);
        containerView().addView(view);
        expressCompanyEditView = (EditText) view.findViewById(R.id.iv_input_express_company);
        expressSnEditView = (EditText) view.findViewById(R.id.iv_input_express_sn);
        submitTextView = (TextView) view.findViewById(R.id.tv_input_express_sn_submit);
        noExpressSnSubmitTextView = (TextView) view.findViewById(R.id.tv_input_no_express_sn_submit);
        // The no-tracking-number button is only offered in shipping mode. In refund mode the only
        // way to submit is the validated button.
        noExpressSnSubmitTextView.setVisibility(isRefund ? View.GONE : View.VISIBLE);
        submitTextView.setOnClickListener(v -> {
            if (checkArgs()) {
                submit();
            }
        });
        // Skips checkArgs, so empty company and tracking strings are sent as they stand.
        noExpressSnSubmitTextView.setOnClickListener(v -> submit());

    }

    /**
     * 功    能：检查参数
     */
    private boolean checkArgs() {
        // The company is checked first. If both fields are empty, only the company prompt appears.
        // Text made only of spaces counts as non-empty and passes.
        if (TextUtils.isEmpty(expressCompanyEditView.getText())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_express_company);
            return false;
        }
        if (TextUtils.isEmpty(expressSnEditView.getText())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_express_sn);
            return false;
        }

        return true;
    }

    private void submit() {
        // Is null when the extra is absent, and is passed on unchanged either way.
        String orderId = getIntent().getStringExtra("order_id");
        // Only the success callbacks below dismiss this dialog. Each one does so before it checks
        // the response code.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        if (isRefund) {
            // In the refund path the tracking number is sent exactly as typed. The shipping path
            // below trims it. The company name is never trimmed.
            addRequestCallToMap("editOrderApplyreRundreturn", OrderDataManager.editOrderApplyreRundreturn(expressSnEditView.getText().toString(), expressCompanyEditView.getText().toString(), orderId, (call, response) -> {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                // Code 100 is success. The server message is shown in both outcomes. setResult
                // runs before finish so the caller receives RESULT_OK.
                if (response.code == 100) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                }
            }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            // Only the tracking number is trimmed; for example, " SF123 " becomes "SF123".
            addRequestCallToMap("addLogisticsCompany", OrderDataManager.addLogisticsCompany(expressSnEditView.getText().toString().trim(), expressCompanyEditView.getText().toString(), orderId, (call, response) -> {
                HHSoftTipUtils.getInstance().dismissProgressDialog();
                if (response.code == 100) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                }
            }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        }
    }
}
