/*
 * Lists either bank names or video classes, chosen by the "mark" extra ("1" for banks), and
 * returns the tapped item to the caller. getListData sends each load to one of two requests. Both
 * map code 100 to the returned list, 101 to an empty list, and other codes or failures to null.
 * itemClickListener reads the fields for the current mode and finishes with RESULT_OK.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.adapter.UserBinkNameAdapter;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.BankNameInfo;

import java.util.ArrayList;
import java.util.List;

public class UserBankNameActivity extends HHSoftUIBaseListActivity<BankNameInfo> {
    private String mark;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mark = getIntent().getStringExtra("mark");
        // Any value other than "1", including a missing extra, selects the video class mode.
        if ("1".equals(mark)) {
            topViewManager().titleTextView().setText(R.string.user_account_bank_name);
        } else {
            topViewManager().titleTextView().setText(R.string.video_class_title);
        }
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack back) {
        if ("1".equals(mark)) {
            getBankName(back);
        } else {
            getVideoClass(back);
        }
    }

    @Override
    protected BaseAdapter instanceAdapter(List<BankNameInfo> list) {
        // The adapter is given mark so it can show the field that matches the mode.
        return new UserBinkNameAdapter(getPageContext(), list, mark);
    }

    @Override
    protected void itemClickListener(int position) {
        if ("1".equals(mark)) {
            // Bank mode returns only the bank name, while video mode returns both a name and an
            // ID.
            Intent intent = new Intent();
            intent.putExtra("bankName",
                    getPageListData().get(position).getBank_name());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("videoClassName",
                    getPageListData().get(position).getVideo_class_name());
            intent.putExtra("videoClassID",
                    getPageListData().get(position).getVideo_class_id());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected boolean isLoadMore() {
        // With paging off, a single load fills the whole list.
        return false;
    }

    @Override
    protected int getPageSize() {
        return 10;
    }

    private void getBankName(final HHSoftCallBack callBack) {
        addRequestCallToMap("getBankNameList", UserInfoManager.getBankNameList((call, response) -> {
            if (100 == response.code) {
                callBack.callBack(response.object);
            } else if (101 == response.code) {
                // Code 101 becomes an empty list, kept separate from the null passed for errors.
                callBack.callBack(new ArrayList<>());
            } else {
                callBack.callBack(null);
            }
        }, (call, e) -> callBack.callBack(null)));
    }

    private void getVideoClass(HHSoftCallBack callBack) {
        addRequestCallToMap("getVideoClassList", UserInfoManager.getVideoClassList((call, response) -> {
            if (100 == response.code) {
                callBack.callBack(response.object);
            } else if (101 == response.code) {
                callBack.callBack(new ArrayList<>());
            } else {
                callBack.callBack(null);
            }
        }, (call, e) -> callBack.callBack(null)));
    }
}
