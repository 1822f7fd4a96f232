/*
 * Shows a list of refund choices and hands the tapped entry's text back to the caller. The "type"
 * extra chooses both the title and the source of the list. When it is "1", two fixed entries built
 * from string resources are offered. Otherwise the list is fetched through OrderDataManager.
 * getListData passes results to the base list activity's callback, instanceAdapter wraps them, and
 * itemClickListener returns the chosen entry under "name" with RESULT_OK and closes the page.
 */
package com.aldalix.yayixuetang.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.adapter.ApplyRefundSelectReasonAdapter;
import com.aldalix.yayixuetang.datamanager.OrderDataManager;
import com.aldalix.yayixuetang.model.RefundReasonInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 申请售后原因选择页
 *
 * @Describe 选择退款原因、售后原因
 */
public class SelectRefundReasonActivity extends HHSoftUIBaseListActivity<RefundReasonInfo> {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //判断界面title显示
        String type = getIntent().getStringExtra("type");
        // The same "type" extra is read again in getListData, so the title and the list contents
        // always follow the same branch.
        if (type.equals("1")) {
            topViewManager().titleTextView().setText(R.string.refund_type);
        } else {
            topViewManager().titleTextView().setText(R.string.refund_reason);
        }

        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));

        // Tapping the no-data view only switches the page back to the loading state.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        String type = getIntent().getStringExtra("type");
        if (type.equals("1")) {
            // Fixed entries for type "1" need no request, so the callback is invoked synchronously
            // with exactly two items.
            List<RefundReasonInfo> refundReasonInfoList = new ArrayList<>();
            RefundReasonInfo reasonInfo = new RefundReasonInfo();
            reasonInfo.setResult(getString(R.string.refund_and_back));
            RefundReasonInfo reasonInfo2 = new RefundReasonInfo();
            reasonInfo2.setResult(getString(R.string.change_goods));
            refundReasonInfoList.add(reasonInfo);
            refundReasonInfoList.add(reasonInfo2);
            callBack.callBack(refundReasonInfoList);
        } else {
            //获取列表list
            Call<String> call = OrderDataManager.orderRefundReasonlist((call1, response) -> {
                // Code 100 passes the server's list on. Any other code passes an empty list, while
                // a failed request passes null, so the base class receives different values for
                // "no data" and "failure".
                if (response.code == 100) {
                    callBack.callBack(response.object);
                } else {
                    callBack.callBack(new ArrayList<>());
                }
            }, (call12, t) -> callBack.callBack(null));
            // The call is registered in the page's request map under an empty key.
            addRequestCallToMap("", call);
        }
    }

    @Override
    protected BaseAdapter instanceAdapter(List<RefundReasonInfo> list) {
        return new ApplyRefundSelectReasonAdapter(getPageContext(), list);
    }

    @Override
    protected int getPageSize() {
        // Pages hold 10 entries each.
        return 10;
    }

    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent();
        // The position indexes into the list the base class currently holds. Only the entry's
        // result text goes back to the caller, not the whole RefundReasonInfo.
        intent.putExtra("name", getPageListData().get(position).getResult());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
