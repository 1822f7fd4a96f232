/*
 * Shows the amount just paid and a two-column grid of goods fetched page by page for the merchant
 * ID passed in the launching intent. onPageLoad requests a page. Its callback either rebuilds the
 * shared goodsInfos list for page 1 or appends to it for later pages, then notifies the single
 * adapter. mPageIndex, mConut and isLoading are shared between the refresh and load-more listeners
 * and the callback. The listeners set the page before calling onPageLoad, and the boundary decider
 * reads the last page size to decide whether more can load. Item taps open goods details, and the
 * two buttons open the main screen or the user's order list.
 */
package com.aldalix.yayixuetang.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.MainActivity;
import com.aldalix.yayixuetang.activity.goods.GoodsForDetailsActivity;
import com.aldalix.yayixuetang.activity.order.view.MarginDecoration;
import com.aldalix.yayixuetang.adapter.GuessGoodsAdapter;
import com.aldalix.yayixuetang.datamanager.GoodsDataManager;
import com.aldalix.yayixuetang.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * [支付成功]
 */
public class OrderPaySuccessActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener, IAdapterViewClickListener {


    private TextView payMoneyTextView;
    private TextView backMainTextView;
    private TextView seeOrderTextView;
    private RecyclerView recommendRecyclerView;
    private GuessGoodsAdapter mAdapter;
    private TextView noDataTextView;

    private SmartRefreshLayout mRefreshLayout;
    private List<GoodsInfo> goodsInfos;
    private List<GoodsInfo> tempGoodsInfos;
    /**
     * 1-based page number, set to 1 by refresh and incremented by load-more before each onPageLoad
     * call.
     */
    private int mPageIndex = 1;
    private int mPageSize = 15;// 每页加载的条数
    /**
     * Item count of the last successful page, or 0 after a failed request; it is compared with
     * mPageSize to allow load-more.
     */
    private int mConut = 0;
    /**
     * Set while a request is in flight, so a second onPageLoad call returns at once instead of
     * issuing a parallel request.
     */
    private Boolean isLoading = false;
    private String merchantID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // Tapping the no-data view puts the page back into LOADING, the same state set on the next
        // line for the first load.
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, view -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override

    protected void onPageLoad() {
        if (isLoading)
            return;
        isLoading = true;
        // Read from the intent on each call; adapterClickListener later passes this value on as
        // friendsID.
        merchantID = getIntent().getStringExtra("merchantID");
        GoodsDataManager.goodsListSecond(merchantID, mPageIndex + "", mPageSize + "", "1", (call, response) -> {
            isLoading = false;
            // Ends whichever indicator started this request: load-more for pages after the first,
            // refresh for page 1.
            if (mPageIndex != 1) {
                mRefreshLayout.finishLoadMore();
            } else {
                mRefreshLayout.finishRefresh();
            }

            if (response.code == 100) {
                // A null object is treated as an empty page, so mConut becomes 0 and load-more
                // stops.
                tempGoodsInfos = response.object != null ? (List<GoodsInfo>) response.object : new ArrayList<GoodsInfo>();
                mConut = tempGoodsInfos.size();
                // Page 1 refills the existing list in place because the adapter was built on this
                // same list instance. The adapter is created only by the first successful page 1.
                if (mPageIndex == 1) {
                    if (goodsInfos == null) {
                        goodsInfos = new ArrayList<>();
                    } else {
                        goodsInfos.clear();
                    }
                    goodsInfos.addAll(tempGoodsInfos);
                    if (null == mAdapter) {
                        mAdapter = new GuessGoodsAdapter(getPageContext(), goodsInfos, this);
                        recommendRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Reached only for later pages. Load-more is allowed only after a page
                    // returned exactly mPageSize items, and only a successful response sets that
                    // count, so goodsInfos and mAdapter already exist from page 1.
                    goodsInfos.addAll(tempGoodsInfos);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-100 code only reveals the no-data text; the state still becomes SUCCESS
                // below, so the payment result and buttons stay shown.
                noDataTextView.setVisibility(View.VISIBLE);
            }
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        }, (call, e) -> {
            noDataTextView.setVisibility(View.VISIBLE);
            mConut = 0;
            isLoading = false;
            if (1 != mPageIndex) {
                mRefreshLayout.finishLoadMore();
            } else {
                mRefreshLayout.finishRefresh();
            }
            loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        });
    }

    private void initView() {
        View contentView = View.inflate(getPageContext(), R.layout.activity_pay_success, null);
        containerView().addView(contentView);

        payMoneyTextView = (TextView) contentView.findViewById(R.id.tv_pay_success_pay_money);
        payMoneyTextView.setText(getString(R.string.order_pay_money) + getIntent().getStringExtra("TotalPrice"));
        backMainTextView = (TextView) contentView.findViewById(R.id.tv_pay_success_back_main);
        seeOrderTextView = (TextView) contentView.findViewById(R.id.tv_pay_success_see_order);
        recommendRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_pay_success_guess_list);
        mRefreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getPageContext(), 2);
        recommendRecyclerView.addItemDecoration(new MarginDecoration(getPageContext()));
        recommendRecyclerView.setLayoutManager(gridLayoutManager);
        noDataTextView = (TextView) contentView.findViewById(R.id.tv_guess_goods_no_data);
    }

    private void initListener() {
        backMainTextView.setOnClickListener(this);
        seeOrderTextView.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                onPageLoad();
            }
        });
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canLoadMore(View content) {
                // More pages are requested only when the last page was full. With mPageSize 15, a
                // page of 15 items allows another request, while a page of 9, or a failure that
                // sets 0, stops it.
                return mConut == mPageSize && !isLoading;
            }

            @Override
            public boolean canRefresh(View content) {
                // Content never reports itself ready for pull-down refresh, so the list grows only
                // through load-more.
                return false;
            }
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mPageIndex++;
            onPageLoad();
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_success_back_main:
                startActivity(new Intent(getPageContext(), MainActivity.class));
                break;
            case R.id.tv_pay_success_see_order:
                Intent intent = new Intent(getPageContext(), OrderListUserActivity.class);
                // Opens the order list with the pageIndex extra set to 2, passed as given.
                intent.putExtra("pageIndex", 2);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void adapterClickListener(int position, View v) {
        Intent intent = new Intent(getPageContext(), GoodsForDetailsActivity.class);
        intent.putExtra("mark", "0");
        intent.putExtra("friendsID", merchantID);
        // The position indexes goodsInfos, the same list the adapter displays.
        intent.putExtra("goodsID", goodsInfos.get(position).getGoods_id());
        startActivity(intent);
    }

    @Override
    public void adapterClickListener(int position, int subPosition, View v) {

    }
}
