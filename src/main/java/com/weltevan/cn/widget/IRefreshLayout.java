/*
 * Contract for a pull-to-refresh layout that wraps a RecyclerView, shows or hides the refreshing
 * state, and reports each pull through OnRefreshListener.
 */
package com.weltevan.cn.widget;

import android.support.v7.widget.RecyclerView;

/**
 * 下拉刷新
 */

public interface IRefreshLayout {

    void init();

    void setRefreshing(boolean refreshing);

    void setChildRecyclerView(RecyclerView childRecyclerView);

    void setIOnRefreshListener(OnRefreshListener iOnRefreshListener);

    void setEnabled(boolean enable);

    interface OnRefreshListener{
        void onRefresh();
    }

}
