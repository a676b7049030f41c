/*
 * Lists upcoming events fetched with the ARTICLE API and opens a detail page for the tapped one.
 * loadData swaps RndApplication.currentAccount for the virtual account before the request and
 * keeps the previous value in savedAccount. onDestroy puts that value back, so the swap lasts for
 * this screen's lifetime. onResponsed builds the adapter from the reply, or installs an
 * empty-state text when there is no data. onResponsedError installs the same empty-state text when
 * the request fails.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.adapter.ListViewAdapterUpcomingEvents;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.protocol.beans.ArticleList;

import java.util.List;

public class UpcomingEventsActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private Context context;
	private ListView listView;
	private ListViewAdapterUpcomingEvents adapter;
	private List<ArticleList.Article> events;
	/**
	 * The account that was current before loadData replaced it; onDestroy puts it back.
	 */
	private String savedAccount;

	@Override
	public int getLayout() {
		return R.layout.activity_upcoming_events;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		context = this;
		setTitle("活动预告");
		initView();
		setListener();
		loadData();
	}
	
	/* ================================== Binding UI ================================  */

	private void initView() {
		listView = (ListView) findViewById(R.id.listView_upcoming_events);
	}

	/**
	 * Builds a centered grey text view and adds it to the list's parent, which must be a
	 * ViewGroup; a new one is added on each call. ListView.setEmptyView shows it while the list
	 * has no adapter or an empty one.
	 */
	private void setEmptyView() {
		TextView emptyView = new TextView(context);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("还没活动预告");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}

	/* ==================================== Listener ================================  */

	private void setListener() {
		listView.setOnItemClickListener(this);
	}

	/* ===================================== Data ==================================  */
	
	private void loadData() {
		showProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		// 虚拟账号，获取数据
		savedAccount = RndApplication.currentAccount;
		RndApplication.currentAccount = RndApplication.virtualAccount;
		execApi(ApiType.ARTICLE, params);
	}
	
	/* ==================================== api ===================================  */

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.ARTICLE)) {
			ArticleList articleList = (ArticleList) req.getData();
			// Only a null datas shows the empty text; an empty non-null list gets an adapter with
			// no rows.
			events = articleList.datas;
			if (events != null) {
				adapter = new ListViewAdapterUpcomingEvents(context, events);
				listView.setAdapter(adapter);
			} else {
				setEmptyView();
			}
		}
	}
	
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// A failed ARTICLE request shows the same empty text as a reply without data.
		if(req.getApi().equals(ApiType.ARTICLE)) {
			setEmptyView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The adapter exists only after a successful reply, which is the only time rows can be
		// clicked; position indexes its data list directly.
		String id = adapter.getDatas().get(position).id;
		String title = adapter.getDatas().get(position).title;
		String image = adapter.getDatas().get(position).img;
		Bundle bundle = new Bundle();
		bundle.putString("articleid", id);
		bundle.putString("title", title);
		bundle.putString("image", image);
		Intent intent = new Intent(context, UpcomingEventsDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/* ====================================== App Data ===============================  */
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the account that was current before this screen swapped it.
		RndApplication.currentAccount = savedAccount;
	}
	
}
