/*
 * Lets a merchant set the address that refunded goods are returned to, and then agrees to a
 * refund. On load it fetches the merchant's saved address and fills the form when that address has
 * a city. The region field is picked in a separate screen, whose result supplies the display text
 * and the province, city and district IDs. Submitting validates the form and saves the address.
 * Only after that save succeeds does it send the agree request, for the order and refund type
 * given in the launching intent.
 */
package com.aldalix.yayixuetang.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.user.UserChooseCityActivity;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.model.AddressInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

public class MerchantRefundAddressActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {


    /**
     * Request code that onActivityResult matches to recognise the region picker's result.
     */
    private static final int SELECT_ADDRESS = 11;
    private EditText refundNameEditText, refundPhoneEditText, detailAddressEditText;
    private TextView refundAddressTextView, submitTextView;
    /**
     * Region IDs sent on submit. They start empty and are filled from the saved address in setData
     * or from the picker result, whichever came last.
     */
    private String ProvinceID = "", cityID = "", districtID = "";
    /**
     * Saved address from the load reply; only setData reads it.
     */
    private AddressInfo addressInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.refund_address_no);
        initView();
        initListener();
        // Tapping the no-data view switches back to the loading state, the same change onCreate
        // makes next to start the first load.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }


    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_merchant_refund_address, null);
        containerView().addView(view);
        refundNameEditText = (EditText) view.findViewById(R.id.et_refund_name);
        refundPhoneEditText = (EditText) view.findViewById(R.id.et_refund_phone);
        refundAddressTextView = (TextView) view.findViewById(R.id.tv_refund_address_city);
        detailAddressEditText = (EditText) view.findViewById(R.id.et_refund_address);
        submitTextView = (TextView) view.findViewById(R.id.tv_refund_address_submit);
    }

    private void initListener() {
        refundAddressTextView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
    }

    @Override
    protected void onPageLoad() {
        // Reply code 100 carries an AddressInfo. Code 101 still shows the page but leaves the form
        // blank, any other code shows the no-data view, and a network failure shows the failed
        // view.
        addRequestCallToMap("merchantaddressmodel", OrderDataManager.merchantaddressmodel(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            if (response.code == 100) {
                addressInfo = (AddressInfo) response.object;
                // A saved address without a city ID is treated as not set, so the form stays empty
                // but the page still shows.
                if (!TextUtils.isEmpty(addressInfo.getCity_id())) {
                    setData();
                }
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (response.code == 101) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            }
        }, (call, t) -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        }));
    }

    private void setData() {
        ProvinceID = addressInfo.getProvince_id();
        cityID = addressInfo.getCity_id();
        districtID = addressInfo.getDistrict_id();
        refundNameEditText.setText(addressInfo.getConsignee());
        refundPhoneEditText.setText(addressInfo.getTelphone());
        // Only the city name goes in the region field, whereas a picker result shows province,
        // city and district joined together.
        refundAddressTextView.setText(addressInfo.getCity_name());
        detailAddressEditText.setText(addressInfo.getAddress_detail());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_refund_address_city:
                selectAddress();
                break;
            case R.id.tv_refund_address_submit:
                // Nothing is sent unless every field passes. The checks stop at the first problem
                // and show its own toast.
                if (checkAgrs()) {
                    submit();
                }
                break;
        }
    }

    private void selectAddress() {
        Intent intent = new Intent(getPageContext(), UserChooseCityActivity.class);
        // Fixed extras for the picker's first screen; the chosen region comes back through
        // onActivityResult under SELECT_ADDRESS.
        intent.putExtra("pid", "0");
        intent.putExtra("layerId", "1");
        startActivityForResult(intent, SELECT_ADDRESS);
    }

    private boolean checkAgrs() {
        if (TextUtils.isEmpty(refundNameEditText.getText())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_add_address_name);
            return false;
        }
        if (TextUtils.isEmpty(refundPhoneEditText.getText())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_add_address_phone);
            return false;
        }
        // The region is judged by the shown text, not by the IDs, so a city name loaded from the
        // server counts as chosen.
        if (TextUtils.isEmpty(refundAddressTextView.getText())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.business_choose_address);
            return false;
        }
        // The detail address needs at least five characters: a four-character entry is rejected
        // and a five-character one passes.
        if (TextUtils.isEmpty(detailAddressEditText.getText()) || detailAddressEditText.getText().toString().length() < 5) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_add_address_address);
            return false;
        }
        return true;
    }

    private void submit() {
        // Sends the stored region IDs, not the shown region text, along with the typed name, phone
        // and detail address.
        addRequestCallToMap("addOreditMerchantAddress", OrderDataManager.addOreditMerchantAddress(
                UserInfoUtils.getUserID(getPageContext())
                , refundNameEditText.getText().toString()
                , refundPhoneEditText.getText().toString()
                , ProvinceID
                , cityID
                , districtID
                , detailAddressEditText.getText().toString()
                , (call, response) -> {
                    // The page closes from the agree request's reply, once the refund is agreed.
                    if (response.code == 100) {
                        agreeRefuned();
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, t) -> {
                }));
    }

    private void agreeRefuned() {
        // Agrees to the refund with an empty first argument and "1", for the order ID and refund
        // type passed in by the launching screen. On success it returns RESULT_OK to the caller.
        addRequestCallToMap("editApplyRefundDealstate", OrderDataManager.editApplyRefundDealstate("", "1", getIntent().getStringExtra("orderID"), getIntent().getStringExtra("refundType"), (call, response) -> {
            if (response.code == 100) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                setResult(RESULT_OK);
                finish();
            } else {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            }
        }, (call, t) -> {
            // Network failures of the agree request go to the shared default handler, which is
            // given the call.
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick changes nothing, so the previous region text and IDs stay.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_ADDRESS) {
                StringBuffer stringBuffer = new StringBuffer();
                // Names are joined with no separator: province "A", city "B" and district "C" show
                // as "ABC".
                stringBuffer.append(data.getStringExtra("Province"))
                        .append(data.getStringExtra("city"))
                        .append(data.getStringExtra("district"));
                refundAddressTextView.setText(stringBuffer);
                ProvinceID = data.getStringExtra("ProvinceID");
                cityID = data.getStringExtra("cityID");
                districtID = data.getStringExtra("districtID");
            }
        }

    }
}
