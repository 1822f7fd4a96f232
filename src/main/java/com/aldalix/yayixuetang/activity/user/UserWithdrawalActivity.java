/*
 * Runs the withdrawal screen. On load it fetches the user's withdrawal info: the available amount,
 * the fee ratio, an explanation text and a pay-password flag. It then recomputes the fee and
 * payout on every edit of the amount field. The user picks a target account from
 * UserAccountListActivity, and that result fills accountID, accountType and account. Confirming
 * checks the amount and the account, then either asks for the pay password, which sends the
 * withdrawal request, or offers to set a password, after which the info is reloaded. A successful
 * withdrawal returns RESULT_OK and closes the page.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.base.PutInPwdActivity;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserWithDrawalInfo;
import com.aldalix.yayixuetang.utils.EditTextUtils;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

/**
 * 提现页面
 */

public class UserWithdrawalActivity extends PutInPwdActivity implements View.OnClickListener {

    /**
     * Request code for picking the target account; its result carries the account fields read in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_MONEY = 10;
    private TextView extraTextView, rateTextView, realTextView, toTextView, tipsTextView, sureTextView, setTextView;
    private EditText inputEditText;

    /**
     * Null until the first successful load; computeRateMoney returns early while it is null, and
     * the confirm branch reads its password flag.
     */
    private UserWithDrawalInfo withDrawalInfo;
    private FrameLayout clickFrameLayout;
    //账号id
    private String accountID;
    //账号类型
    private String accountType;
    //账号 结果
    private String account;
    /**
     * Request code for the pay-password screen; an OK result triggers a full reload through
     * onPageLoad.
     */
    private static final int REQUEST_CODE_SET_PAY_PWD = 11;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_apply_to_withdrawal);
        topViewManager().moreTextView().setText(R.string.user_account_list_title);
        topViewManager().moreTextView().setTextSize(15);
        topViewManager().moreTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
        // Opens the account list with mark "1" and does not wait for a result, unlike the selector
        // frame, which passes "2" and waits for the chosen account.
        topViewManager().moreTextView().setOnClickListener(view -> {
            Intent intent = new Intent(getPageContext(), UserAccountListActivity.class);
            intent.putExtra("mark", "1");
            startActivity(intent);
        });
        containerView().addView(initView());
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * 初始化界面
     *
     * @return 创建好的View
     */
    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_apply_withdrawal, null);
        extraTextView = getViewByID(view, R.id.tv_user_withdrawal_extra);
        rateTextView = getViewByID(view, R.id.tv_user_withdrawal_rate);
        inputEditText = getViewByID(view, R.id.et_user_withdrawal_input);
        // The amount field is given a precision of 2, the same number of decimals used for the fee
        // and payout figures below.
        EditTextUtils.decimalNumber(inputEditText, 2);
        realTextView = getViewByID(view, R.id.tv_user_withdrawal_real);
        toTextView = getViewByID(view, R.id.tv_user_withdrawal_to);
        tipsTextView = getViewByID(view, R.id.tv_user_withdrawal_tips);
        sureTextView = getViewByID(view, R.id.tv_user_withdrawal_sure);
        clickFrameLayout = getViewByID(view, R.id.fl_user_withdrawal_click);
        setTextView = getViewByID(view, R.id.tv_set_account_pwd);
        return view;
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        clickFrameLayout.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
        setTextView.setOnClickListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The fee line appears on the first edit and stays visible. Each change reruns the
                // calculation, including the clamped value that computeRateMoney writes back.
                rateTextView.setVisibility(View.VISIBLE);
                computeRateMoney();
            }
        });
    }

    /**
     * 计算手续费 与 实际金额
     */
    private void computeRateMoney() {
        // Reads withDrawalInfo, so it does nothing until onPageLoad has stored it. The ratio is a
        // percentage: ratio "5" and input 100 give a fee of 5.00 and a payout of 95.00. An empty
        // field counts as 0, so both lines show 0.00.
        if (null == withDrawalInfo) {
            return;
        }
        String input = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            input = "0";
        }
        float inputFloat = TurnsUtils.getFloat(input, 0);
        float rateFloat = TurnsUtils.getFloat(withDrawalInfo.getWithdrawal_ratio(), 0) / 100;
        float avaMoney = TurnsUtils.getFloat(withDrawalInfo.getUser_fees(), 0);
        // An amount above the available total is replaced by that total. That setText fires
        // afterTextChanged again, so the recalculation happens on that nested pass and this pass
        // returns. Example: with 50 available, typing 60 shows a toast and the field becomes 50.
        if (inputFloat > avaMoney) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_more);
            inputEditText.setText(withDrawalInfo.getUser_fees());
            // Moves the cursor to the end after the programmatic replacement, which would
            // otherwise reset it.
            inputEditText.setSelection(inputEditText.getText().length());
            return;
        }
        String rateMoney = TurnsUtils.setDecimalCount(inputFloat * rateFloat, 2);
        rateTextView.setText(String.format(getString(R.string.no_get_money_rate), rateMoney));
        // The payout subtracts the rounded fee string, not the raw product, so the two shown
        // figures add up to the input at two decimals.
        float realMoneyFloat = inputFloat - TurnsUtils.getFloat(rateMoney, 0);
        String realMoney = TurnsUtils.setDecimalCount(realMoneyFloat, 2);
        realTextView.setText(String.format(getString(R.string.no_get_money_rate_real), realMoney));
    }

    @Override
    protected void onPageLoad() {
        // Code 100 stores the info and binds it, 101 shows the no-data state, and any other code
        // or a transport failure shows the failed state. This also runs again after a pay password
        // is set.
        addRequestCallToMap("getWithDrawalInfo", UserInfoManager.getWithDrawalInfo(UserInfoUtils.getUserID(getPageContext()),
                (call, response) -> {
                    if (100 == response.code) {
                        withDrawalInfo = (UserWithDrawalInfo) response.object;
                        loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                        // Bound only after withDrawalInfo is assigned, because bindData and
                        // computeRateMoney both read it.
                        bindData();
                    } else if (101 == response.code) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        tipsTextView.setText(withDrawalInfo.getWithdrawal_explain());
        extraTextView.setText(String.format(getString(R.string.can_get_money_rate), withDrawalInfo.getUser_fees()));
        // Fills the fee and payout lines for the current field content, which gives 0.00 while the
        // field is empty.
        computeRateMoney();
    }

    @Override
    protected void onPswInPutComplete(String pwd, PopupWindow pop) {
        // The password entered in the prompt opened by putInPsw goes straight into the withdrawal
        // request.
        toWithDrawal(pwd);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fl_user_withdrawal_click:
                Intent intent = new Intent(getPageContext(), UserAccountListActivity.class);
                intent.putExtra("mark", "2");
                startActivityForResult(intent, REQUEST_CODE_FOR_MONEY);
                break;
            case R.id.tv_user_withdrawal_sure:
                // Checks run in order: a non-empty amount, then a chosen account, then the
                // password flag. Each failed check shows a toast and stops.
                if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_money);
                    return;
                }
                if (TextUtils.isEmpty(accountID)) {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_choose_account);
                    return;
                }
                // With flag "1" the password prompt opens. Any other value falls through to a
                // dialog, and only its positive action opens UserModifyPayPwdActivity.
                if ("1".equals(withDrawalInfo.getIs_withdrawal_pwd())) {
                    putInPsw(getString(R.string.input_pwd));
                    return;
                }
                DialogUtils.showOptionDialog(getPageContext(), getString(R.string.set_pay_pws), (dialog, hhsdae) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == hhsdae) {
                        startActivityForResult(new Intent(getPageContext(), UserModifyPayPwdActivity.class), REQUEST_CODE_SET_PAY_PWD);
                    }
                });
                break;
            case R.id.tv_set_account_pwd:
                startActivityForResult(new Intent(getPageContext(), UserModifyPayPwdActivity.class), REQUEST_CODE_SET_PAY_PWD);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so an earlier account choice survives backing out of the
        // list.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_MONEY:
                    if (null != data) {
                        accountID = data.getStringExtra("accountID");
                        accountType = data.getStringExtra("accountType");
                        account = data.getStringExtra("account");
                        toTextView.setText(account);
                        // Account type "2" gets the account_wechat icon and every other type gets
                        // account_bink; both keep the right arrow.
                        if ("2".equals(accountType)) {
                            toTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_wechat, 0, R.drawable.arrow_right, 0);
                        } else {
                            toTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_bink, 0, R.drawable.arrow_right, 0);
                        }
                    }
                    break;
                case REQUEST_CODE_SET_PAY_PWD:
                    // Reloads so that is_withdrawal_pwd reflects the newly set password before the
                    // next confirm.
                    onPageLoad();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提现
     *
     * @param payPwd 支付密码
     */
    private void toWithDrawal(String payPwd) {
        // The success callback dismisses this dialog. Code 100 returns RESULT_OK to the caller and
        // closes the page; any other code shows the server message and leaves the form as it is.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("toWithDrawal", UserInfoManager.toWithDrawal(UserInfoUtils.getUserID(getPageContext()),
                accountID, inputEditText.getText().toString().trim(), payPwd, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (100 == response.code) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
