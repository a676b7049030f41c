/*
 * Shows a swipeable list of follow notifications with a "清空" title action. loadData fills a raw
 * list with twenty plain Object entries and binds it to a new adapter, and a click on the right
 * title text clears that same list and notifies the adapter.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ListViewAdapterFollowNotification;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.widget.SwipeListView;

import java.util.ArrayList;

/**
 * 关注消息
 */
public class FollowNotificationActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private Context context;

    private SwipeListView listView;
    /**
     * Raw list shared with the adapter; clearing it empties the view without replacing the
     * adapter.
     */
    private ArrayList items;

    private ListViewAdapterFollowNotification adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_follow_notification;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        context = this;
        setTitle("关注消息");
        showRightTextView();
        setRightTextView("清空");
        initView();
        setListener();
        loadData();
    }

    private void initView() {
        listView = (SwipeListView) findViewById(R.id.listView_follow_notification);
    }

    private void setListener() {
        listView.setOnItemClickListener(this);
    }

    private void loadData() {
        items = new ArrayList();
        // Each call makes twenty new entries and replaces both the list and the adapter.
        for (int i = 0; i < 20; i++)
            items.add(new Object());
        adapter = new ListViewAdapterFollowNotification(context, items);
        listView.setAdapter(adapter);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                // Depends on loadData having run first, because items and adapter are created
                // there.
                items.clear();
                adapter.notifyDataSetChanged();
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
