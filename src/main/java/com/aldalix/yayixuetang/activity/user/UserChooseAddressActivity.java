/*
 * Shows the signed-in user's saved addresses as a list fetched ten at a time through
 * UserInfoManager.userAddressList, and lets the user add, edit or pick one. The base list activity
 * drives loading: onCreate sets the loading state, getListData fetches a page and passes the rows
 * to the callback, and instanceAdapter binds them. The add and edit screens are opened for a
 * result, and a RESULT_OK from either restarts the list at page 1. When isSelectAddress is true,
 * tapping a row returns that row's id, city, consignee and phone to the caller and closes this
 * screen.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.adapter.UserChooseAddressAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户选择地址
 */

public class UserChooseAddressActivity extends HHSoftUIBaseListActivity<UserInfo> {
    /**
     * 是否是选择收货地址
     */
    private boolean isSelectAddress = false;

    /**
     * Request codes that tell onActivityResult which child screen returned.
     */
    private static final int REQUEST_CODE_ADD_ADDRESS = 1;
    private static final int REQUEST_CODE_EDIT_ADDRESS = 2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_choose_address);
        // Defaults to false, so a caller that does not set the extra gets rows that do nothing
        // when tapped.
        isSelectAddress = getIntent().getBooleanExtra("isSelectAddress", false);

        topViewManager().moreTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_address_add,0,0,0);
        // The top-right text view carries the add icon and opens the add screen for a result.
        topViewManager().moreTextView().setOnClickListener(view -> {
            startActivityForResult(new Intent(getPageContext(), UserAddAddressActivity.class),REQUEST_CODE_ADD_ADDRESS);
        });

        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        getPageListView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        // Tapping the no-data view puts the page back into the loading state, the same state
        // onCreate ends in.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        });
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected int getPageSize() {
        return 10;
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        String userId = UserInfoUtils.getUserID(getPageContext());
        // Page index and size are sent as strings; after setPageIndex(1) the first request sends
        // "1" and "10".
        String pageIndex = getPageIndex()+"";
        String pageSize = getPageSize()+"";
        // The call is registered under "userAddressList". Code 100 passes the parsed rows, 101
        // passes an empty list, and any other code or a network failure passes null, so an empty
        // result stays distinct from an error.
        addRequestCallToMap("userAddressList", UserInfoManager.userAddressList(userId, pageIndex, pageSize, (call, response) -> {

            if(response.code == 100){
                callBack.callBack(response.object);
            }else if(response.code == 101){
                ArrayList<UserInfo> listData = new ArrayList<>();
                callBack.callBack(listData);
            }else {
                callBack.callBack(null);
            }
        }, (call, t) -> {
            callBack.callBack(null);
        }));

    }

    @Override
    protected UserChooseAddressAdapter instanceAdapter(List<UserInfo> pageListData) {
        return new UserChooseAddressAdapter(getPageContext(), pageListData, new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int position, View v) {

                // The extra keys set here must match the keys UserEditAddressActivity reads in
                // onCreate; each value comes from the row at position.
                Intent intent = new Intent(getPageContext(),UserEditAddressActivity.class);
                intent.putExtra("name",getPageListData().get(position).getConsignee());
                intent.putExtra("phone",getPageListData().get(position).getTelphone());
                intent.putExtra("city",getPageListData().get(position).getCity_name());
                intent.putExtra("address",getPageListData().get(position).getAddress_detail());
                intent.putExtra("default",getPageListData().get(position).getIs_default());
                intent.putExtra("addressID",getPageListData().get(position).getUser_address_id());
                intent.putExtra("city_id",getPageListData().get(position).getCity_id());
                intent.putExtra("district_id",getPageListData().get(position).getDistrict_id());
                intent.putExtra("province_id",getPageListData().get(position).getProvince_id());
                startActivityForResult(intent,REQUEST_CODE_EDIT_ADDRESS);
            }

            // The overload that also receives a view id has an empty body.
            @Override
            public void adapterClickListener(int position, int clickViewID, View v) {

            }
        });
    }

    @Override
    protected void itemClickListener(int position) {
        // A row tap returns a result only in selection mode; in any other mode it has no effect
        // here.
        if(isSelectAddress){
            Intent data = new Intent();
            data.putExtra("address_id",getPageListData().get(position).getUser_address_id());
            data.putExtra("city_name",getPageListData().get(position).getCity_name());
            data.putExtra("receiveName",getPageListData().get(position).getConsignee());
            data.putExtra("receivePhone",getPageListData().get(position).getTelphone());

            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the list as it is; a successful add or edit goes back to
        // page 1 and reloads.
        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE_EDIT_ADDRESS){
                setPageIndex(1);
                onPageLoad();
            }else if(requestCode == REQUEST_CODE_ADD_ADDRESS){
                setPageIndex(1);
                onPageLoad();
            }

        }
    }
}
