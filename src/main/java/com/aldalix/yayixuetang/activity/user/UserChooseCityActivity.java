/*
 * Walks the user down a region hierarchy one level per screen: each instance lists the children of
 * the region id in "pid" at level "layerId", and opens another instance when the tapped region has
 * children. A tap at level 3, or on a region without children, ends the walk with a result. On the
 * way back, each parent adds its own pick to the same Intent, so province 10, city 101 and
 * district 1001 come back as ProvinceID, cityID and districtID together.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.adapter.ChooseCityAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.RegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 选择地址
 */
public class UserChooseCityActivity extends HHSoftUIBaseListActivity<RegionInfo>{
    /**
     * Id and name of the last tapped row; they must still be set when onActivityResult runs so
     * this level can add its pick to the child's result.
     */
    private String selectID;
    private String pid;
    private String layerId;
    private String selectName;
    private static final int SELECT_ADDRESS=11;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.choose_address);

        topViewManager().titleTextView().setTextColor(getResources().getColor(R.color.white));
        topViewManager().topView().setBackgroundColor(getResources().getColor(R.color.main_base_color));

        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        });

        getPageListView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected int getPageSize() {
        // regionAllList takes no paging arguments, and the page size is set to the largest int
        // value.
        return Integer.MAX_VALUE;
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // Read on every fetch. layerId is later compared with equals, so a caller that leaves it
        // out causes a NullPointerException on the first tap.
        pid = getIntent().getStringExtra("pid");
        layerId = getIntent().getStringExtra("layerId");
        // Code 100 passes the regions, any other code passes an empty list, and a network failure
        // passes null.
        addRequestCallToMap("regionList",UserInfoManager.regionAllList(layerId ,pid,(call, response) -> {
            if(response.code == 100){
                callBack.callBack(response.object);
            }else {
                callBack.callBack(new ArrayList<>());
            }

        }, (call, t) -> {
            callBack.callBack(null);
        }));
    }

    @Override
    protected ChooseCityAdapter instanceAdapter(List<RegionInfo> pageListData) {


        return new ChooseCityAdapter(getPageContext(),pageListData);
    }

    @Override
    protected void itemClickListener(int position) {
        selectID = getPageListData().get(position).getRegion_id();
        selectName = getPageListData().get(position).getRegion_name();
        // At level 3 the tap is a district, so only the district keys are set here; the parent
        // screens add the rest.
        if (layerId.equals("3")){
            Intent intent=new Intent();
            intent.putExtra("districtID",selectID);
            intent.putExtra("district",selectName);
            setResult(RESULT_OK,intent);
            finish();
        }else if ("0".equals(getPageListData().get(position).getIs_have_child())){
            Intent intent=new Intent();
            intent.putExtra("cityID",selectID);
            intent.putExtra("city",selectName);
            intent.putExtra("districtID","0");
            intent.putExtra("district","");
            setResult(RESULT_OK,intent);
            finish();

        } else {
            Intent intent = new Intent(getPageContext(), UserChooseCityActivity.class);
            intent.putExtra("pid", selectID);
            // The next level is the tapped row's Layer_id plus one, so "2" becomes "3"; parseInt
            // throws if the value is not numeric.
            intent.putExtra("layerId",Integer.parseInt(getPageListData().get(position).getLayer_id()) + 1 + "");
            startActivityForResult(intent, SELECT_ADDRESS);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // At level 2 this screen's pick is added as the city; at any other level it is added
            // as the province. Keys the child already set stay in the Intent.
            if (layerId.equals("2")){
                data.putExtra("cityID", selectID);
                data.putExtra("city", selectName);
                setResult(RESULT_OK,data);
                finish();
            }else {
                data.putExtra("ProvinceID",selectID);
                data.putExtra("Province",selectName);
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }
}
