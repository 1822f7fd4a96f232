// Stand-in for the scroll-boundary decider of SmartRefreshLayout (not served by any registry): it
// says whether a pull at the content's top may refresh and a pull at its bottom may load more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
