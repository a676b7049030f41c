/*
 * Second-level category screen for the 入行 branch. It uses the same third_sort_search layout, view
 * ids and flow as SecondDirForDaoActivity. initView binds the grid, registers the back button and
 * item clicks, then fills indexList with 0 through 9. Any grid item opens DemandContentActivity
 * without extras.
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
 * 第二级分类--入行
 */
public class SecondDirForRuActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/** gridview */
	private AbsListView gridView;

	@Override
	public int getLayout() {
		return R.layout.third_sort_search;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Cast to AbsListView, so either a ListView or a GridView under this id works.
		gridView = (AbsListView) findViewById(R.id.third_sort_search_lv);
		setOnClick();
		loadData();
	}

	/**
	 * 设置点击事件
	 */
	private void setOnClick() {
		setViewClick(R.id.sort_search_back);
		gridView.setOnItemClickListener(this);
	}

	private List<Integer> indexList;

	private void loadData() {

		// Replaced with a fresh list each time loadData runs, holding values 0 to 9 in order.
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
		// Registered in setOnClick, but this case performs no action.
		case R.id.sort_search_back:

			break;
		default:
			break;
		}

	}

	/**
	 * gridview item的点击事件, 跳转到需求内容页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position and id are ignored, so every item opens the same page without extras.
		Intent intent = new Intent(this, DemandContentActivity.class);
		startActivity(intent);

	}
}
