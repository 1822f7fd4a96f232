/*
 * Shows the current user's goods as a paged list, ten per page, filtered by the "mark" argument
 * that onCreate reads and every request sends. The adapter's click listener saves the tapped row's
 * goods id in goodsID, and the three confirm-dialog methods read that field later, when the user
 * confirms. So a row button click must come before any of them. A successful take-down, put-up or
 * delete sends the list back to page one and reloads it, while tapping the row body opens the
 * detail screen.
 */
package com.aldalix.yayixuetang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.goods.GoodsForDetailsActivity;
import com.aldalix.yayixuetang.activity.user.UserEditPublishGoodsActivity;
import com.aldalix.yayixuetang.adapter.UserGoodsAdapter;
import com.aldalix.yayixuetang.datamanager.GoodsDataManager;
import com.aldalix.yayixuetang.model.GoodsInfo;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserGoodsFragment extends HHSoftUIBaseListFragment<GoodsInfo> {

    /**
     * Filter value from the fragment arguments; it goes into every list request and into the
     * adapter, so it must be set in onCreate before the first load.
     */
    private String mark;

    /**
     * Goods id of the row whose button was tapped last. The adapter listener writes it and the
     * dialog callbacks read it later, so a second tap before confirming changes which goods the
     * operation targets.
     */
    private String goodsID;

    @Override
    protected void onCreate() {
        super.onCreate();
        topViewManager().topView().setVisibility(View.GONE);
        // The fragment must be created with arguments holding a "mark" string; with no arguments
        // getArguments() returns null and this call throws.
        mark = getArguments().getString("mark");
        getPageListView().setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
        // On the no-data screen a tap switches back to LOADING, the same state set below when the
        // fragment is created.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack back) {
        String user_id = UserInfoUtils.getUserID(getPageContext());
        // Page index and size are sent as strings, and the call is stored in the base class's
        // request map under this key.
        addRequestCallToMap("msgUserRelationList", GoodsDataManager.goodsListSecond(user_id,
                getPageIndex() + "", getPageSize() + "", mark, (call, response) -> {
                    // Code 100 passes the parsed list on, 101 passes an empty list, and any other
                    // code or a network failure passes null, so the base class can tell an empty
                    // result from a failed one.
                    if (response.code == 100) {
                        back.callBack(response.object);
                    } else if (101 == response.code) {
                        back.callBack(new ArrayList<GoodsInfo>());
                    } else {
                        back.callBack(null);
                    }
                }, (call, e) -> back.callBack(null)));
    }

    @Override
    protected UserGoodsAdapter instanceAdapter(List<GoodsInfo> list) {
        // The adapter also receives mark, and its listener is given the row index as id.
        return new UserGoodsAdapter(getPageContext(), list, mark, new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int id, View view) {
                // The goods id is saved before the switch so that each branch, and the dialog
                // callbacks that run later, act on this row.
                goodsID = getPageListData().get(id).getGoods_id();
                switch (view.getId()) {
                    case R.id.tv_goods_update_goods:
                        // The edit screen gets only the goods id and is started without a request
                        // code.
                        Intent intent = new Intent(getPageContext(), UserEditPublishGoodsActivity.class);
                        intent.putExtra("goodsID", goodsID);
                        startActivity(intent);
                        break;
                    case R.id.tv_goods_down_goods:
                        downGoods();
                        break;
                    case R.id.tv_goods_up_goods:
                        upGoods();
                        break;
                    case R.id.tv_goods_delete_goods:
                        deleteGoods();
                        break;
                }
            }

            @Override
            public void adapterClickListener(int id, int position, View view) {

            }
        });
    }

    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), GoodsForDetailsActivity.class);
        intent.putExtra("goodsID", getPageListData().get(position).getGoods_id());
        // The detail screen always gets the fixed mark "2", whatever this fragment's own mark is.
        intent.putExtra("mark", "2");
        startActivity(intent);
    }

    /**
     * 下架商品
     */
    private void downGoods() {
        // Asks for confirmation first. The dialog is cancelled for any button, but operGoods is
        // sent with operation "1" for goodsID only on the positive button.
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_down), (dialog, which) -> {
            dialog.cancel();
            if (HHSoftDialogActionEnum.POSITIVE == which) {
                String userID = UserInfoUtils.getUserID(getPageContext());
                // The progress dialog shown here is dismissed in both the response and the error
                // callback.
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                addRequestCallToMap("operGoods", GoodsDataManager.operGoods(goodsID, userID, "1",
                        (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (response.code == 100) {
                                // On success the list restarts from page 1 rather than reloading
                                // the current page, so rows from later pages are fetched again.
                                setPageIndex(1);
                                onPageLoad();
                            } else {
                                // On failure the server message is shown and the list is left
                                // unchanged.
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        }, (call, e) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), e.getMessage());
                        }));
            }
        });
    }

    /**
     * 上架
     */
    private void upGoods() {
        // Same flow as downGoods, but operGoods is sent with operation "2".
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_up), (dialog, which) -> {
            dialog.cancel();
            if (HHSoftDialogActionEnum.POSITIVE == which) {
                String userID = UserInfoUtils.getUserID(getPageContext());
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                addRequestCallToMap("operGoods", GoodsDataManager.operGoods(goodsID, userID, "2",
                        (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (response.code == 100) {
                                setPageIndex(1);
                                onPageLoad();
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        }, (call, e) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), e.getMessage());
                        }));
            }
        });
    }

    /**
     * 删除商品
     */
    private void deleteGoods() {
        // Same flow again with operation "3". All three operations share the "operGoods" request
        // key.
        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.sure_delete), (dialog, which) -> {
            dialog.cancel();
            if (HHSoftDialogActionEnum.POSITIVE == which) {
                String userID = UserInfoUtils.getUserID(getPageContext());
                HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                addRequestCallToMap("operGoods", GoodsDataManager.operGoods(goodsID, userID, "3",
                        (call, response) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (response.code == 100) {
                                setPageIndex(1);
                                onPageLoad();
                            } else {
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            }
                        }, (call, e) -> {
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), e.getMessage());
                        }));
            }
        });
    }

    /**
     * Public entry for the host to reload from page 1. Unlike the goods operations, it switches
     * the load view to LOADING instead of calling onPageLoad directly.
     */
    public void refresh() {
        setPageIndex(1);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the current page index without resetting it to 1.
        if (resultCode == Activity.RESULT_OK) {
            HHSoftLogUtils.i("cyz", "into");
            onPageLoad();
        }
    }

    @Override
    protected int getPageSize() {
        // Sent as the page size in every goodsListSecond request.
        return 10;
    }
}
