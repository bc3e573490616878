// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener.OnRefreshListener),
// which no registry serves: a 2.x kernel listener whose call is handed to the 1.x method.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);

    /**
     * The 2.x kernel calls this with the layout itself, which in this app is always the 1.x
     * SmartRefreshLayout, so it is a 1.x RefreshLayout too.
     */
    @Override
    default void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
