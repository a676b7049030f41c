/*
 * Lists the user's recharge and spending records page by page in a pull-to-refresh list. loadData
 * requests one USER_MERITBOOK page for the cached user, and onResponsed or onResponsedError then
 * clears the loading flag so the next pull is accepted. Pull-down resets to page 1 and replaces
 * the rows, while load-more bumps pageNo and appends them. noMoreData stops further page requests
 * once the server sends an empty page or status "1002".
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.MineMeritBookAdapter;
import com.weltevan.cn.beans.mine.MeritBookAll;
import com.weltevan.cn.beans.mine.MeritBookList;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.widget.RefreshListView;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**   
 * @Description: 充值与即使消费明细
 */
public class MineMeritBookActivity extends BaseActivity implements RefreshListView.OnRefreshListener {

    private Context context;
    private MineMeritBookAdapter adapter;
    private RefreshListView listView;

    /**
     * 1-based page number. With pageSize 30, the second load-more after the first page asks for
     * page 3.
     */
    private int pageNo = 1;
    private int pageSize = 30;
    private List<MeritBookAll> meritBooks;
    private boolean noMoreData;
    /**
     * Set to refreshMode or loadMoreMode by the pull callbacks; it stays 0 until the first pull.
     */
    private int loadType;
    private final int refreshMode = 1;
    private final int loadMoreMode = 2;
    /**
     * False while a request is in flight. Pull-down gestures are ignored until a reply or error
     * sets it back.
     */
    private boolean loadComplete = true;
    private boolean firstLoad = true;

    @Override
    public int getLayout() {
        return R.layout.activity_mine_merit_book;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        context = this;
        setTitle("消费明细");
        initView();
        loadData();
    }

    /**
     * Reads the cached user's id, so a user must be stored before this runs.
     */
    private void loadData() {
        loadComplete = false;
        showProgressDialog("努力加载中...");
        RequestParams params = new RequestParams();
        params.put("userid", Store.UserCacheUtil.queryMe().userid);
        params.put("pageno", pageNo);
        params.put("pagesize", pageSize);
        execApi(ApiType.USER_MERITBOOK, params);
    }

    private void initView() {
        listView = (RefreshListView) findViewById(R.id.listView_mine_merit_book);
        listView.setOnRefreshListener(this);
        meritBooks = new ArrayList<MeritBookAll>();
        adapter = new MineMeritBookAdapter(context, meritBooks);
        listView.setAdapter(adapter);
    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.USER_MERITBOOK)) {
            loadComplete = true;
            listView.completeRefresh();
            if (req.isSuccess()) {
                MeritBookList result = (MeritBookList) req.getData();
                meritBooks = result.datas;
                // A null or empty page, or status "1002", marks the end of the data; the rows
                // still go to the adapter below.
                if (meritBooks == null || meritBooks.size() == 0 || "1002".equals(req.getData().getStatus())) {
                    noMoreData = true;
                }
                // On the first reply loadType is still 0, so only this branch fills the adapter
                // and installs the empty view. Later replies go to the mode branches.
                if( firstLoad) {
                    adapter.refresh(meritBooks);
                    setEmptyView();
                    firstLoad = false;
                }
                if (loadType == loadMoreMode) {
                    adapter.add(meritBooks);
                } else if (loadType == refreshMode) {
                    adapter.refresh(meritBooks);
                }
            }
        }
    }

    /**
     * Adds a hidden text view to the list's parent and registers it as the list's empty view. The
     * early return keeps repeated calls from replies and errors from adding a second one.
     */
    private void setEmptyView() {
        if (listView.getEmptyView() != null) {
            return;
        }
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("您还没有随喜或充值");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        listView.completeRefresh();
        setEmptyView();
        loadComplete = true;
        // Status "1002" on an error reply also ends paging.
        if ("1002".equals(req.getData().getStatus())) {
            noMoreData = true;
        }
    }

    @Override
    public void onPullDownRefresh() {
        Log.i("MineMeritBookActivity", "-------->开始刷新");
        Log.i("MineMeritBookActivity", "---->isLoadComplete:" + loadComplete);
        if (loadComplete) {
            loadType = refreshMode;
            pageNo = 1;
            noMoreData = false;
            loadData();
        }
    }

    @Override
    public void onLoadingMore() {
        Log.i("MineMeritBookActivity", "-------->开始加载");
        // loadType is set even while a request is still running. The page advances only if the
        // previous load finished and more data remains; otherwise the footer is simply closed.
        loadType = loadMoreMode;
        if (loadComplete) {
            if (!noMoreData) {
                pageNo++;
                loadData();
            } else {
                listView.completeRefresh();
            }
        }
    }
}
