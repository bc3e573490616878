/*
 * Builds a paged list screen. It inflates a layout holding a SmartRefreshLayout and a
 * BaseRecyclerView into a given container, attaches a BaseAdapter, and gathers pages of PageData
 * into one list that it resubmits to the adapter. initPageView must run before initAdapter,
 * because initAdapter uses the RecyclerView it creates; the listener setters do nothing before
 * then. updatePageData records each page number and turns load-more on or off, and stopLoading
 * ends the refresh indicators.
 */
package com.branoro.aircondition.obm.component.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.component.adapter.BaseAdapter;
import com.branoro.aircondition.obm.component.page.bean.PageData;
import com.branoro.aircondition.obm.component.recylerView.BaseRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class PageComponentProvider {

    /**
     * Pages start at 1: page 1 replaces the data, and higher pages append to it.
     */
    private int mPageIndex = 1;
    /*默认每页20*/
    private int mPageSize = 20;
    /**
     * This one instance is handed to the adapter on every update, so the adapter and this class
     * share it. It is a raw type, so no element type is checked.
     */
    private List mData = new ArrayList();

    private BaseAdapter mAdapter;

    private SmartRefreshLayout mSmartRefreshLayout;
    private BaseRecyclerView mRecyclerView;


    /**
     * 初始化整体布局
     */
    public void initPageView(ViewGroup flPageContainer) {
        LayoutInflater layoutInflater = LayoutInflater.from(flPageContainer.getContext());
        // Inflating with a null root drops the layout params of the layout's root element; addView
        // then gives the view the container's default params.
        View view = layoutInflater.inflate(R.layout.widget_page_component_layout, null);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(flPageContainer.getContext()));
        flPageContainer.addView(view);
    }

    /**
     * 初始化适配器
     */
    public void initAdapter(BaseAdapter adapter) {
        // updatePageData uses mAdapter, so calling it before initAdapter throws
        // NullPointerException.
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * 更新正常页数据加载。
     */
    public void updatePageData(PageData pageData) {
        mPageIndex = pageData.getPage();

        // Page 1 clears the gathered data first. Example: after pages 1 and 2 of 20 items each,
        // mData holds 40, and loading page 1 again leaves 20.
        if (pageData.getPage() == 1) {
            //初始数据加载
            mData.clear();
            mData.addAll(pageData.getList());
            mAdapter.submitList(mData);
            updateIfEnableLoadMore(pageData.isNextPage());
            return;
        }

        // A page of 0 or less only updates mPageIndex; the list and the load-more state stay as
        // they were.
        if (pageData.getPage() > 1) {
            // Appends with no duplicate check, so delivering the same page twice adds its items
            // twice. submitList then triggers a full notifyDataSetChanged.
            mData.addAll(pageData.getList());
            mAdapter.submitList(mData);
            updateIfEnableLoadMore(pageData.isNextPage());
        }
    }

    private void updateIfEnableLoadMore(boolean enable) {
        if (mSmartRefreshLayout == null) {
            return;
        }
        // Load-more and auto load-more follow isNextPage, so once the last page arrives the layout
        // stops asking for more.
        mSmartRefreshLayout.setEnableLoadMore(enable);
        mSmartRefreshLayout.setEnableAutoLoadMore(enable);
    }


    /**
     * 请求回来取消刷新
     */
    public void stopLoading() {
        if (mSmartRefreshLayout == null) {
            return;
        }
        // Both states are finished whichever one is active, so a single call covers a refresh or a
        // load-more request.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }


    /**
     * Takes effect only after initPageView; a listener passed earlier is dropped, not kept for
     * later.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        if (mSmartRefreshLayout == null) {
            return;
        }
        mSmartRefreshLayout.setOnRefreshListener(listener);
    }


    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        if (mSmartRefreshLayout == null) {
            return;
        }
        mSmartRefreshLayout.setOnLoadMoreListener(listener);
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * The next updatePageData overwrites this with the page number from its PageData.
     */
    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * Null until initPageView runs.
     */
    public BaseRecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
