/*
 * Second-level category screen: it binds the grid from layout third_sort_search and registers the
 * back button and grid item clicks. loadData fills indexList with the ten integers 0 through 9.
 * Tapping any grid item opens DemandContentActivity with no extras, whatever position is tapped.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二级分类
 */
public class SecondDirForDaoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private AbsListView gridView;

	@Override
	public int getLayout() {
		return R.layout.third_sort_search;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		// The view is typed as AbsListView, so the layout may hold any list or grid subclass under
		// this id.
		gridView = (AbsListView) findViewById(R.id.third_sort_search_lv);
		setOnClick();
		loadData();
	}

	private void setOnClick() {
		// The back view is registered here, and its case in OnViewClick performs no action.
		setViewClick(R.id.sort_search_back);
		gridView.setOnItemClickListener(this);
	}

	private List<Integer> indexList;

	private void loadData() {
		indexList = new ArrayList<Integer>();
		for (int i = 0; i < 10; i++) {
			indexList.add(i);
		}
	}

	@Override
	public void onResponsed(Request req) {

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.sort_search_back:

			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position and id are not read; every item leads to the same screen.
		Intent intent = new Intent(this, DemandContentActivity.class);
		startActivity(intent);
	}
}
