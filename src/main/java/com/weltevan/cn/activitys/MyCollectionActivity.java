/*
 * Shows the user's collected items in a pull-to-refresh list, ten per page. loadData sends
 * USER_COLLECTION for pageNo, and onResponsed fills or appends to the adapter. After a failed
 * load-more, onResponsedError steps pageNo back so the same page is requested again. noMoreData
 * and loadComplete gate the pull callbacks the same way as in MineMeritBookActivity.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ListViewAdapterMyCollection;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.CollectionBean;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.cn.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {

	private RefreshListView listView;
	private ListViewAdapterMyCollection adapter;
	private List<CollectionBean.Collection> collections;
	private Context context;

	private int pageNo = 1;
	private int pageSize = 10;
	private List<CollectionBean.Collection> pageResult;
	private boolean noMoreData;
	private int loadType;
	private final int refreshMode = 1;
	private final int loadMoreMode = 2;
	private boolean loadComplete = true;
	private boolean firstLoad = true;
	@Override
	public int getLayout() {
		return R.layout.activity_my_collection;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		context = this;
		setTitle("我的收藏");
		initView();
		setListener();
		loadData();
	}

	private void initView() {
		listView = (RefreshListView) findViewById(R.id.listView_my_collection);
		// The list handed to the adapter; onItemClick reads rows from it by position.
		collections = new ArrayList<CollectionBean.Collection>();
		adapter = new ListViewAdapterMyCollection(context, collections);
		listView.setAdapter(adapter);
	}

	/**
	 * Creates a hidden empty-state text view, adds it to the list's parent and registers it with
	 * the list. The firstLoad flag in both reply paths limits this to a single call.
	 */
	private void setEmptyView() {
		TextView emptyView = new TextView(context);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("您还没有收藏");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}
	private void setListener() {

		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
	}

	private void loadData() {
		loadComplete = false;
		showProgressDialog("正在加载数据...");
		RequestParams params = new RequestParams(context);
		params.put("userid", Store.UserCacheUtil.queryMe().userid);
		params.put("pageno", pageNo);
		params.put("pagesize", pageSize);
		execApi(ApiType.USER_COLLECTION, params);
	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void onResponsed(Request req) {
		disMissDialog();
		if (req.getApi().equals(ApiType.USER_COLLECTION)) {
			listView.completeRefresh();
			loadComplete = true;
			if (req.isSuccess()) {
				CollectionBean result = (CollectionBean) req.getData();
				if( result != null ) {
					pageResult = result.datas;
					// A missing result or a missing datas list ends paging. A list that is present
					// but empty does not set noMoreData.
					if( pageResult != null ) {
						// loadType is 0 on the first reply, so this branch alone fills the
						// adapter.
						if( firstLoad) {
							adapter.refresh(pageResult);
							firstLoad = false;
							setEmptyView();
						}
						if (loadType == loadMoreMode) {
							adapter.add(pageResult);
						} else if (loadType == refreshMode) {
							adapter.refresh(pageResult);
						}
						
					} else {
						noMoreData = true;
					}
				} else {
					noMoreData = true;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows of type "1" are handled here: their video URL is read, and nothing else
		// follows.
		String type = collections.get(position).collectiontype;
		if("1".equals(type)) {	//视频类
		    String videourl = collections.get(position).videourl;
		}
	}

	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		listView.completeRefresh();
		loadComplete = true;
		// Undoes the increment from onLoadingMore so a retry asks for the same page. For example,
		// a failed load of page 3 leaves pageNo at 2.
		if (loadType == loadMoreMode) {
			pageNo--;
		}
		if( firstLoad ) {
			firstLoad = false;
			setEmptyView();
		}
		if ("1002".equals(req.getData().getStatus())) {
			noMoreData = true;
		}
	}

	@Override
	public void onPullDownRefresh() {
		Log.i(TAG, "-------->开始刷新");
		Log.i(TAG, "---->isLoadComplete:" + loadComplete);
		if (loadComplete) {
			loadType = refreshMode;
			pageNo = 1;
			noMoreData = false;
			loadData();
		}
	}

	@Override
	public void onLoadingMore() {
		Log.i(TAG, "-------->开始加载");
		// Unlike MineMeritBookActivity, loadType changes here only when no request is pending.
		if (loadComplete) {
			loadType = loadMoreMode;
			if (!noMoreData) {
				pageNo++;
				loadData();
			} else {
				listView.completeRefresh();
			}
		}
	}
}
