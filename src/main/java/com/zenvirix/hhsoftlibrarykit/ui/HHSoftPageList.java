/*
 * The page's hooks supply the rows and the adapter; this class owns the page index, the row list
 * and the footer. load starts a numbered request, and onListData applies only the newest one. It
 * replaces the rows on page 1 and appends otherwise, then sets the load view state and keeps the
 * footer only after a full page. The scroll listener advances the index and loads again when the
 * footer comes into view.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged list of a list screen or list fragment: a pull-to-refresh list view in the container,
 * the live data list under its adapter, and the page index. Pulling down reloads page 1; reaching
 * the load-more footer loads the next page. A full page (getPageSize rows) keeps the footer.
 */
class HHSoftPageList<T> {
    /**
     * The hooks of the owning page.
     */
    interface Page<T> {
        void getListData(HHSoftCallBack callBack);

        BaseAdapter instanceAdapter(List<T> list);

        void itemClickListener(int position);

        int getPageSize();

        boolean isLoadMore();

        HHSoftLoadViewManager loadViewManager();
    }

    private final Page<T> page;
    private final HHSoftRefreshListView listView;
    private final List<T> list = new ArrayList<>();
    private BaseAdapter adapter;
    private int pageIndex = 1;
    /**
     * True from load until the newest response arrives, so the footer cannot trigger a second load
     * in the meantime.
     */
    private boolean loading;
    /**
     * Counts requests; a response whose number is no longer the latest is dropped.
     */
    private int requestCount;

    HHSoftPageList(Context context, ViewGroup containerView, Page<T> page) {
        this.page = page;
        listView = new HHSoftRefreshListView(context);
        containerView.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Positions count the header rows; the page gets the index into its data list.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // With one header row, a tap at position 3 gives index 2. Taps on a header or the
            // footer fall outside the list and are ignored.
            int index = position - listView.getHeaderViewsCount();
            if (index >= 0 && index < list.size()) {
                page.itemClickListener(index);
            }
        });
        listView.setOnRefreshListener(() -> {
            // A refresh during a load-more replaces that request, so the load-more's late response
            // is dropped.
            pageIndex = 1;
            load();
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.setFirstVisibleItem(firstVisibleItem);
                // The footer is only there while more pages may come.
                if (!loading && listView.getFooterViewsCount() > 0 && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    pageIndex++;
                    load();
                }
            }
        });
    }

    /**
     * Requests page {@link #getPageIndex()}.
     */
    void load() {
        loading = true;
        // Numbered before the hook runs, so even a response delivered synchronously inside
        // getListData matches.
        final int request = ++requestCount;
        page.getListData(data -> {
            // Only the latest request's response applies to the list.
            if (request == requestCount) {
                onListData(data);
            }
        });
    }

    /**
     * @param data the rows of the page, an empty list for none, or null if the request failed
     */
    @SuppressWarnings("unchecked")
    private void onListData(Object data) {
        // Any applied response, a failure included, ends the refresh spinner and frees load-more.
        loading = false;
        listView.onRefreshComplete();
        if (null == data) {
            if (1 == pageIndex) {
                // A failed first page shows the error view. Rows already shown by an earlier load
                // stay in the list.
                page.loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            } else {
                // the same page is asked for again on the next scroll to the footer
                pageIndex--;
            }
            return;
        }
        List<T> pageData = (List<T>) data;
        if (1 == pageIndex) {
            list.clear();
            list.addAll(pageData);
            // The existing adapter still holds the cleared list, so it is told the rows are gone.
            if (list.isEmpty()) {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                listView.removeFooterView();
                page.loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                return;
            }
            // Each first page gets a fresh adapter over the same list object.
            adapter = page.instanceAdapter(list);
            listView.setAdapter(adapter);
            page.loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
        } else {
            list.addAll(pageData);
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
        // With page size 20, a 20-row page keeps the footer and a 13-row page removes it. When
        // isLoadMore is false, the footer is always removed.
        if (page.isLoadMore() && pageData.size() >= page.getPageSize()) {
            listView.addFooterView();
        } else {
            listView.removeFooterView();
        }
    }

    List<T> getList() {
        return list;
    }

    int getPageIndex() {
        return pageIndex;
    }

    void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    HHSoftRefreshListView getListView() {
        return listView;
    }
}
