/*
 * Lists system notices in a swipe list, backed by an in-memory list that holds one version
 * message. The title bar's right-hand "清空" text clears that list and refreshes the adapter.
 * Nothing is loaded from the network, and item clicks are received but ignored.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ListViewAdapterSystemNotification;
import com.weltevan.cn.beans.mine.SystemNotificationData;
import com.weltevan.cn.db.dao.SystemNotification;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.widget.SwipeListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 系统通知
 *
 */
public class SystemNotificationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private SwipeListView listView;
	private ListViewAdapterSystemNotification notificationAdapter;
	private List<SystemNotificationData> notificationData;
	private ArrayList notificationList;
	private Context context;
	List<String> notices;

	@Override
	public int getLayout() {
		return R.layout.activity_system_notification;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		context = this;
		setTitle("系统通知");
		showRightTextView();
		setRightTextView("清空");
		initView();
		setListener();
		loadData();
	}

	private void initView() {
		notificationData = new LinkedList<SystemNotificationData>();
		new SystemNotification(this);
	   
		notices = new ArrayList<String>();
		// This single hard-coded notice is the whole content shown by the list.
		notices.add("当前系统版本1.0");
		
		listView = (SwipeListView) findViewById(R.id.listView_system_notification);
		
	}

	private void setListener() {
		listView.setOnItemClickListener(this);
	}

	private void loadData() {
		notificationAdapter = new ListViewAdapterSystemNotification(context, notices);
		listView.setAdapter(notificationAdapter);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			// Clearing the list that backs the adapter and then calling notifyDataSetChanged
			// empties the visible list. The notice returns only when the activity is created
			// again.
			notices.clear();
			notificationAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

}
