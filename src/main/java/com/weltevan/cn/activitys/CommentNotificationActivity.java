/*
 * Lists comment notifications in a swipeable list, with a "清空" action in the title bar. The items
 * are 22 plain Object instances built locally in loadData. No request is made, so onResponsed and
 * the item click handler have nothing to do.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ListViewAdapterCommentNotification;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.widget.SwipeListView;

import java.util.ArrayList;

public class CommentNotificationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Context context;
    private SwipeListView listView;
    private ArrayList items;
    private ListViewAdapterCommentNotification adapter;

    @Override
    public int getLayout() {
	return R.layout.activity_comment_notification;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
	context = this;
	setTitle("评论消息");
	showRightTextView();
	setRightTextView("清空");
	initView();
	setListener();
	loadData();
    }

    private void initView() {
	listView = (SwipeListView) findViewById(R.id.listView_comment_notification);
    }

    private void setListener() {
	listView.setOnItemClickListener(this);
    }

    private void loadData() {
	// The adapter is built from this list, and the clear action later empties this same list
	// before notifying the adapter.
	items = new ArrayList();
	for (int i = 0; i < 22; i++) {
	    items.add(new Object());
	}
	adapter = new ListViewAdapterCommentNotification(context, items);
	listView.setAdapter(adapter);
    }

    @Override
    public void OnViewClick(View v) {
	switch (v.getId()) {
	// Clicking the title's right text removes every item and asks the adapter to redraw.
	case R.id.title_right_text:
	    items.clear();
	    adapter.notifyDataSetChanged();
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
