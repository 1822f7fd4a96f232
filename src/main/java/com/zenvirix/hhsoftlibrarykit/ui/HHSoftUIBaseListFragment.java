/*
 * Shows a paged list inside a loading fragment by passing every list hook to an HHSoftPageList,
 * which owns the rows, the list view and the page counter. onCreate builds that page list with an
 * anonymous Page whose methods call straight back into this fragment, so subclasses only override
 * the abstract hooks. The load manager from the base fragment runs onPageLoad, which asks the page
 * list to load, and the page list gets its data back through getListData. The remaining getters
 * only read the page list's state.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;

import java.util.List;

/**
 * A fragment showing a paged list, like HHSoftUIBaseListActivity. {@link #onPageLoad()} asks
 * {@link #getListData} for page {@link #getPageIndex()}; the page answers through the callback with
 * its rows, an empty list (no data) or null (failure). Page 1 replaces the rows, later pages are
 * appended. Pulling the list down reloads page 1 and scrolling to its end loads the next page.
 */
public abstract class HHSoftUIBaseListFragment<T> extends HHSoftUIBaseLoadFragment {
    /**
     * Set once in onCreate; onPageLoad and every getter read it, so they need onCreate to have run
     * first.
     */
    private HHSoftPageList<T> pageList;

    /**
     * Puts the list into the container; subclasses call it first.
     */
    @Override
    protected void onCreate() {
        // Each Page method only forwards to the fragment, at the moment HHSoftPageList calls it,
        // so overrides of getPageSize or isLoadMore are read then rather than copied here.
        pageList = new HHSoftPageList<>(getActivity(), containerView(), new HHSoftPageList.Page<T>() {
            @Override
            public void getListData(HHSoftCallBack callBack) {
                HHSoftUIBaseListFragment.this.getListData(callBack);
            }

            @Override
            public BaseAdapter instanceAdapter(List<T> list) {
                return HHSoftUIBaseListFragment.this.instanceAdapter(list);
            }

            @Override
            public void itemClickListener(int position) {
                HHSoftUIBaseListFragment.this.itemClickListener(position);
            }

            @Override
            public int getPageSize() {
                return HHSoftUIBaseListFragment.this.getPageSize();
            }

            @Override
            public boolean isLoadMore() {
                return HHSoftUIBaseListFragment.this.isLoadMore();
            }

            @Override
            public HHSoftLoadViewManager loadViewManager() {
                // Hands over the manager built in initBaseViews, so the page list and the base
                // fragment switch one shared set of state views.
                return HHSoftUIBaseListFragment.this.loadViewManager();
            }
        });
    }

    /**
     * Loads page {@link #getPageIndex()}.
     */
    @Override
    protected void onPageLoad() {
        pageList.load();
    }

    /**
     * Requests page {@link #getPageIndex()} and hands the result to the callback: the list of rows,
     * an empty list when there are none, or null when the request failed.
     */
    protected abstract void getListData(HHSoftCallBack callBack);

    /**
     * The adapter over the live data list.
     */
    protected abstract BaseAdapter instanceAdapter(List<T> list);

    /**
     * A row was tapped; position indexes {@link #getPageListData()}.
     */
    protected abstract void itemClickListener(int position);

    /**
     * The rows of a full page; a shorter page is the last.
     */
    protected abstract int getPageSize();

    /**
     * Whether the list is paged; false loads it in one request.
     */
    protected boolean isLoadMore() {
        return true;
    }

    /**
     * The live rows shown by the adapter.
     */
    protected List<T> getPageListData() {
        return pageList.getList();
    }

    /**
     * The page being loaded, from 1.
     */
    protected int getPageIndex() {
        return pageList.getPageIndex();
    }

    protected void setPageIndex(int pageIndex) {
        // Moves the counter that getPageIndex reports, and with it the page that the next
        // getListData call asks for.
        pageList.setPageIndex(pageIndex);
    }

    protected HHSoftRefreshListView getPageListView() {
        return pageList.getListView();
    }
}
