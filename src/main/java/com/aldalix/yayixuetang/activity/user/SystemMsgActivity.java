/*
 * Shows the user's system messages as a paged list of ten per page, fetched through
 * UserInfoManager.systemList while the base list activity drives getListData and instanceAdapter.
 * A tap on a read item navigates at once, choosing the target screen by message type in
 * jumpToInfoActivity. A tap on an unread item marks it read locally, sends editsystemusermsgstate,
 * and navigates only when that request succeeds. A long press asks to delete one message, and the
 * title bar's clear-all text asks to delete all of them. The adapter field is set in
 * instanceAdapter and shared by the click and delete paths, which refresh it after changing the
 * list data.
 */
package com.aldalix.yayixuetang.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.VideoDetailActivity;
import com.aldalix.yayixuetang.activity.order.OrderDetailsMerchantActivity;
import com.aldalix.yayixuetang.activity.order.OrderListUserActivity;
import com.aldalix.yayixuetang.adapter.SystemMsgListAdapter;
import com.aldalix.yayixuetang.base.WebViewHelperActivity;
import com.aldalix.yayixuetang.datamanager.UserInfoManager;
import com.aldalix.yayixuetang.model.SystemMsgInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: [系统消息]</p>
 */
public class SystemMsgActivity extends HHSoftUIBaseListActivity<SystemMsgInfo> implements AdapterView.OnItemLongClickListener {
    /**
     * Created in instanceAdapter, and itemClickListener and delOneMsg call notifyDataSetChanged on
     * it, so it must exist before any item is clicked or deleted.
     */
    private SystemMsgListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化界面
        topViewManager().titleTextView().setText(R.string.system_message);
        // Clear-all starts hidden and is shown only after a load that leaves at least one message
        // in the list, so it never appears on an empty screen.
        topViewManager().moreTextView().setVisibility(View.GONE);
        topViewManager().moreTextView().setText(R.string.clear_all);
        topViewManager().moreTextView().setTextColor(getResources().getColor(R.color.white));
        topViewManager().moreTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAll();
            }

        });
        // Tapping the no-data view puts the page back into the loading state, which is the same
        // state the screen enters on creation just below.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    /**
     * Returns true so the long press is consumed and no ordinary item click follows it. The raw
     * list-view position goes to delMsgDialog unchanged.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View
            view, int i, long l) {
        delMsgDialog(i);
        return true;
    }

    @Override
    protected int getPageSize() {
        return 10;
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        // Code 100 hands the returned messages to the list, and 101 is treated as an empty page
        // that also hides clear-all. Any other code, or a network failure, passes null to the
        // callback.
        addRequestCallToMap("systemList", UserInfoManager.systemList(UserInfoUtils.getUserID(getPageContext()), getPageIndex(), (call, response) -> {
            if (100 == response.code) {
                // The long-press listener and background are set only after a successful load, so
                // long presses do nothing before the first page arrives.
                getPageListView().setOnItemLongClickListener(SystemMsgActivity.this);
                getPageListView().setBackgroundColor(getResources().getColor(R.color.main_base_color));
                callBack.callBack(response.object);
                if (getPageListData().size() > 0) {
                    topViewManager().moreTextView().setVisibility(View.VISIBLE);
                }
            } else if (101 == response.code) {
                topViewManager().moreTextView().setVisibility(View.GONE);
                callBack.callBack(new ArrayList());
            } else {
                callBack.callBack(null);
            }
        }, (call, t) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List data) {
        adapter = new SystemMsgListAdapter(getPageContext(), data);
        return adapter;
    }

    @Override
    protected void itemClickListener(int position) {
        // IsRead must be the string "1" for a read message. Any other value, including null,
        // counts as unread.
        if ("1".equals(getPageListData().get(position).getIsRead())) {
            jumpToInfoActivity(position);
        } else {
            // The read flag is set and redrawn before the server call, so the item shows as read
            // even if the request later fails. Navigation for unread items then waits on
            // editMsgStatus.
            getPageListData().get(position).setIsRead("1");
            adapter.notifyDataSetChanged();
            editMsgStatus(position);
        }

    }

    /**
     * 描述:清空全部数据 <br>
     *
     */
    private void clearAll() {
        // Only the positive button sends clearSystemMessage. On code 100 the page switches
        // straight to the no-data state instead of reloading. Other codes only close the progress
        // dialog, and a network failure goes to the default failure handler.
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_clear),
                (dialog, which) -> {
                    dialog.dismiss();
                    if (which == HHSoftDialogActionEnum.POSITIVE) {
                        //确定按钮
                        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                        addRequestCallToMap("clearAll", UserInfoManager.clearSystemMessage(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            //清除全部成功后
                            if (100 == response.code) {
                                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                            }
                        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
                    }
                });
    }

    /**
     * <p>Description:跳转页面<p>
     */
    private void jumpToInfoActivity(int position) {
        // The message type picks the screen. Types "1" and "2" open the video detail with LogoID
        // as video_id. "6"/"14" pass LogoID as shopID, "7"/"13" pass it as businessID, and "16"
        // passes it as order_id. Any unlisted type, such as "3" or "15", opens InfoUrl in the web
        // view titled as system messages.
        switch (getPageListData().get(position).getType()) {
            case "1":
            case "2":
                Intent intent = new Intent(getPageContext(), VideoDetailActivity.class);
                intent.putExtra("video_id", getPageListData().get(position).getLogoID());
                intent.putExtra("user_id", UserInfoUtils.getUserID(getPageContext()));
                startActivity(intent);
                break;
            case "4":
                Intent intent2 = new Intent(getPageContext(), UserAuthActivity.class);
                intent2.putExtra("authState", "3");
                startActivity(intent2);
                break;
            case "5":
            case "9":
                startActivity(new Intent(getPageContext(), UserMyWalletActivity.class));
                break;
            case "6":
            case "14":
                Intent intent1 = new Intent(getPageContext(), UserShopAuthenticationResultActivity.class);
                intent1.putExtra("shopID", getPageListData().get(position).getLogoID());
                intent1.putExtra("isSureFinish", "1");
                startActivity(intent1);
                break;
            case "7":
            case "13":
                Intent intent3 = new Intent(getPageContext(), UserAuthenticationResultActivity.class);
                intent3.putExtra("businessID", getPageListData().get(position).getLogoID());
                intent3.putExtra("isSureFinish", "1");
                startActivity(intent3);
                break;
            case "8":
                startActivity(new Intent(getPageContext(), UserVideoActivity.class));
                break;
            case "10":
            case "12":
                //订单提示
                Intent intent4 = new Intent(getPageContext(), OrderListUserActivity.class);
                intent4.putExtra("pageIndex", 0);
                startActivity(intent4);
                break;
            case "11":
                Intent intent5 = new Intent(getPageContext(), UserSocialActivity.class);
                intent5.putExtra("pageIndex", 1);
                startActivity(intent5);
                break;
            case "16":
                Intent intent6 = new Intent(getPageContext(), OrderDetailsMerchantActivity.class);
                intent6.putExtra("order_id", getPageListData().get(position).getLogoID());
                startActivity(intent6);
                break;
            default:
                Intent intent7 = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent7.putExtra("title", getString(R.string.system_message));
                intent7.putExtra("url", getPageListData().get(position).getInfoUrl());
                startActivity(intent7);
                break;
        }

    }

    /**
     * 删除某一个消息
     */
    private void delOneMsg(final int position) {
        // On code 100 the message is removed from the local list by position rather than reloading
        // the page. This means position must still index the same item when the response arrives.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("delOneMsg", UserInfoManager.delOneMsg(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getInfoID(), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == response.code) {
                getPageListData().remove(position);
                adapter.notifyDataSetChanged();
            }
        }, (call, t) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }


    /**
     * 删除消息dialog
     */
    private void delMsgDialog(final int position) {
        DialogUtils.showOptionDialog(getPageContext(),
                getResources().getString(R.string.quit_delete), (dialog, which) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == which) {
                        // Subtracts one from the long-clicked position before it is used as a data
                        // index, so a long press at list-view position 3 deletes data item 2.
                        delOneMsg(position - 1);
                    }
                });
    }

    /**
     * 描述:修改系统消息的状态<br>
     */
    private void editMsgStatus(final int position) {
        // Navigation to the same position happens only on code 100. Any other code leaves the item
        // marked read locally, with no navigation.
        addRequestCallToMap("editsystemusermsgstate", UserInfoManager.editsystemusermsgstate(UserInfoUtils.getUserID(getPageContext()), getPageListData().get(position).getInfoID(), (call, response) -> {
            if (100 == response.code) {
                jumpToInfoActivity(position);
            }
        }, (call, t) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        }));
    }

}
