/*
 * Edits one saved address: its fields arrive as Intent extras, fill the form, and are sent back
 * through UserInfoManager.addUserAddressInfo with the same addressID on save, or removed with
 * delUserAddressInfo. Tapping the region row starts UserChooseCityActivity at level 1, and its
 * result replaces the three region ids and the region text shown. Save and delete finish with
 * RESULT_OK only when the server answers code 100, and that result makes the address list reload.
 * Leaving through the top back view or the back key asks for confirmation first.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

/**
 * 用户编辑地址
 */

public class UserEditAddressActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    private EditText nameEditText,phoneEditText,addressEditText;

    private LinearLayout clickLinerLayout;
    private CheckBox checkBox;
    private TextView cityTextView,saveTextView,deleteTextView;

    private ImageView nextImageView;

    /**
     * Values received from the caller; initView copies them into the form, and after that only
     * addressID is used.
     */
    private String name,phone,city,address,defaultA,addressID;

    /**
     * The region ids start from the extras and are replaced when a region is picked; save stops
     * while any of the three is empty.
     */
    private String	cityID	;//	   	城市ID

    private String	districtID	;//	   	地区ID

    private String	ProvinceID	;//	   	省份ID

    private String	checkType	;//		是否为默认地址


    private static final int SELECT_ADDRESS = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_edit_address);
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
        //--------------------------接收传递过来的数据------------------------------------------
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        city = getIntent().getStringExtra("city");
        address = getIntent().getStringExtra("address");
        defaultA = getIntent().getStringExtra("default");
        addressID = getIntent().getStringExtra("addressID");
        cityID = getIntent().getStringExtra("city_id");
        districtID = getIntent().getStringExtra("district_id");
        ProvinceID = getIntent().getStringExtra("province_id");
        // The extras must be read before initView runs, because it copies these fields into the
        // widgets.
        containerView().addView(initView());

        // Only the positive action finishes the screen; any other action just closes the dialog.
        topViewManager().backTextView().setOnClickListener(view -> {
            DialogUtils.showOptionDialog(getPageContext() , getResources().getString(R.string.quit_edit_out) , (dialog, action) -> {
                dialog.dismiss();
                if (HHSoftDialogActionEnum.POSITIVE == action) {
                    finish();
                }
            });
        });

        initListener();

    }


    private View initView() {
        View view = View.inflate(getPageContext(),R.layout.activity_user_edit_address,null);
        nameEditText = getViewByID(view,R.id.et_address_name);
        phoneEditText = getViewByID(view,R.id.et_address_phone);
        cityTextView = getViewByID(view,R.id.tv_address_city);
        addressEditText = getViewByID(view,R.id.et_address_address);
        nextImageView = getViewByID(view,R.id.iv_address_next);
        checkBox = getViewByID(view,R.id.cb_address_check);
        saveTextView = getViewByID(view,R.id.tv_address_save);
        deleteTextView = getViewByID(view,R.id.tv_address_delete);
        clickLinerLayout = getViewByID(view,R.id.ll_address_click);

        //---------------------设置进入编辑界面后的名字，联系方式，地址----------------
        nameEditText.setText(name);
        phoneEditText.setText(phone);
        cityTextView.setText(city);
        addressEditText.setText(address);
        // Moves the cursor after the last character of the address; address must not be null here.
        addressEditText.setSelection(address.length());
        // Only "0" leaves the box unticked. Any other value, such as "1", ticks it, and a null
        // value throws here.
        if (defaultA.equals("0")){
            checkBox.setChecked(false);
        }else {
            checkBox.setChecked(true);
        }

        return view;
    }

    /**
     * 点击“选择地区”时的操作
     */
    private void selectAddress() {
        // Level "1" with parent id "0" starts the region walk at the top of the hierarchy.
        Intent intent = new Intent(getPageContext(), UserChooseCityActivity.class);
        intent.putExtra("pid", "0");
        intent.putExtra("layerId", "1");
        startActivityForResult(intent, SELECT_ADDRESS);

    }

    /**
     * Checks the form fields in order and stops at the first failure with a toast; no request is
     * sent until every check passes.
     */
    private void onPageLoad() {
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_add_address_name);
            return;
        }
        String phone = phoneEditText.getText().toString().trim();
        // The empty check uses the trimmed phone but the length check uses the raw text; ten
        // digits such as 1380013800 fail and eleven pass.
        if (TextUtils.isEmpty(phone) || (phoneEditText.getText().toString().length() < 11)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_add_address_phone);
            return;
        }

        // A pick that ended at a city still passes, because its districtID is "0" and not empty.
        if ((TextUtils.isEmpty(ProvinceID)) || (TextUtils.isEmpty(cityID)) || (TextUtils.isEmpty(districtID))) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_business_choose_address);
            return;
        }

        String addressName = addressEditText.getText().toString().trim();
        // The address must be non-empty after trimming and at least five characters long before
        // trimming.
        if (TextUtils.isEmpty(addressName) || (addressEditText.getText().toString().length() < 5)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.user_add_address_address);
            return;
        }
        if (checkBox.isChecked()) {
            checkType = "1";
        } else {
            checkType = "0";
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        String userId = UserInfoUtils.getUserID(getPageContext());
        // Passing addressID makes this request apply to the address being edited. On a reply, the
        // progress dialog closes and the server message is shown whatever the code; only code 100
        // closes the screen with RESULT_OK.
        addRequestCallToMap("addUserAddressInfo", UserInfoManager.addUserAddressInfo(districtID,cityID,ProvinceID,checkType,addressName,phone,name,userId,addressID ,(call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
            if(response.code == 100){
                setResult(RESULT_OK);
                finish();
            }
        }, (call, t) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(),call);
        }));

    }


    private void deleteAddress(){
        // Only a code 100 reply closes the screen with RESULT_OK; other replies and failures leave
        // the screen open and show no message.
        addRequestCallToMap("delUserAddressInfo", UserInfoManager.delUserAddressInfo(addressID ,(call, response) -> {

            if(response.code == 100){
                setResult(RESULT_OK);
                finish();
            }

        }, (call, t) -> {

        }));
    }


    /**
     * 设置点击监听
     */
    private void initListener() {
        nextImageView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        clickLinerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Save, the region row and delete each run their own action; clicks on any other view do
        // nothing.
        switch (v.getId()) {
            case R.id.tv_address_save:
                onPageLoad();
                break;
            case R.id.ll_address_click:
                selectAddress();
                break;
            case R.id.tv_address_delete:
                deleteAddress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_ADDRESS:
                    // Names are joined with no separator, so "A", "B" and "C" show as "ABC"; a
                    // pick that stopped at a city adds an empty district name.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(data.getStringExtra("Province"));
                    buffer.append(data.getStringExtra("city"));
                    buffer.append(data.getStringExtra("district"));
                    cityTextView.setText(buffer);
                    // The ids are read from the result keys that the chooser screens set.
                    ProvinceID = data.getStringExtra("ProvinceID");
                    cityID = data.getStringExtra("cityID");
                    districtID = data.getStringExtra("districtID");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key shows the same confirmation dialog as the top back view.
        DialogUtils.showOptionDialog(getPageContext() , getResources().getString(R.string.quit_edit_out) , (dialog, action) -> {
            dialog.dismiss();
            if (HHSoftDialogActionEnum.POSITIVE == action) {
                finish();
            }
        });

    }
}
