/*
 * Shows a notification centre whose list is backed by notifyTexts, a list of strings that holds at
 * most one system version line. OnActCreate creates the SystemNotification store and then runs
 * initView, setListener and loadData in that order. initView reads the current user's stored
 * "flag" to decide whether the version line appears, and loadData builds the three category
 * entries and binds the adapter to notifyTexts. A row click looks up its category in
 * notificationCenters and opens the matching activity. The "清空" (clear) title action empties
 * notifyTexts in place and saves "false" for the user.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.ListViewAdapterNotifycationCenter;
import com.weltevan.cn.beans.mine.NotificationCenter;
import com.weltevan.cn.db.Store;
import com.weltevan.cn.db.dao.SystemNotification;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.widget.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificaCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView notificationListView;
    private ArrayList<NotificationCenter> notificationCenters;
    private Context context;
    private ListViewAdapterNotifycationCenter adapter;
    private List<String> notifyTexts;
    private ArrayAdapter<String> arrayAdapter;
    private SystemNotification systemNotification;
    private User currentUser;
    private DialogUtil clearDialog;
    @Override
    public int getLayout() {
        return R.layout.activity_notification_center;
    }

    @Override
    public void OnActCreate(Bundle save) {
        context = this;
        setTitle("通知中心");
        showRightTextView();
        setRightTextView("清空");
        // The store must exist before initView, which reads the user's system flag from it.
        systemNotification = new SystemNotification(this);
        // initView creates notifyTexts and finds the ListView, and loadData hands both to the
        // adapter, so running loadData first would pass it null references.
        initView();
        setListener();
        loadData();


    }

    /**
     * Fills notifyTexts from the stored flag, registers the title click and attaches the empty
     * view, which needs notificationListView to be looked up first.
     */
    private void initView() {
        notifyTexts = new ArrayList<String>();
        currentUser = Store.UserCacheUtil.queryMe();
        // With no cached user, or no stored record, notifyTexts stays empty and the empty view is
        // shown instead of rows.
        if (currentUser != null) {
            Map<String,String> systems = systemNotification.getSystem(currentUser.userid);
            if(systems != null){
                String flag = systems.get("flag");
                // Only the exact string "true" adds the version line; a missing key or any other
                // value, including "false" after a clear, adds nothing.
                if (flag != null && flag.equals("true")) {
                    notifyTexts.add("当前系统版本(v1.0)");
                }
            }
        }
        // Routes the right title text ("清空") to OnViewClick, which opens clearDialog.
        setViewClick(R.id.title_right_text) ;
        notificationListView = (ListView) findViewById(R.id.listView_mine_notification_center);
        setEmptyView();

    }

    /**
     * Builds a grey, centred placeholder text in code that the ListView shows in place of rows
     * whenever its adapter is empty.
     */
    private void setEmptyView() {
        TextView tvEmpty = new TextView(context);
        tvEmpty.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tvEmpty.setText("您还没有新的通知");
        tvEmpty.setGravity(Gravity.CENTER);
        tvEmpty.setTextColor(Color.GRAY);
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvEmpty.setVisibility(View.GONE);
        ((ViewGroup) notificationListView.getParent()).addView(tvEmpty);
        notificationListView.setEmptyView(tvEmpty);
    }

    private void setListener() {
        notificationListView.setOnItemClickListener(this);
    }

    /**
     * Builds the category entries, the clear dialog and the adapter over the shared notifyTexts
     * list.
     */
    private void loadData() {
        notificationCenters = new ArrayList<NotificationCenter>();
        NotificationCenter notificationCenter = new NotificationCenter();
        notificationCenter.setHasUnReadMessage(false);
        notificationCenter.setIcon(R.drawable.add);
        notificationCenter.setType("系统通知");
        // On confirm, notifyTexts is cleared in place; because the adapter holds the same list,
        // notifyDataSetChanged then reports zero rows and the empty view appears. Writing "false"
        // keeps the version line from returning on the next initView.
        clearDialog = new DialogUtil(this, true, true, "清空所有通知？", "取消", "确定", new DialogUtil.SureInterfance() {
            @Override
            public void sureTodo() {
                notifyTexts.clear();
                adapter.notifyDataSetChanged();
                systemNotification.updateSystem(currentUser.userid, "false");
            }
        });
        NotificationCenter notificationCenter1 = new NotificationCenter();
        notificationCenter1.setHasUnReadMessage(true);
        notificationCenter1.setIcon(R.drawable.xuelian);
        notificationCenter1.setType("关注通知");
        NotificationCenter notificationCenter2 = new NotificationCenter();
        notificationCenter2.setHasUnReadMessage(true);
        notificationCenter2.setIcon(R.drawable.xuan);
        notificationCenter2.setType("评论通知");
        // Insertion order fixes the positions onItemClick relies on: 0 is 系统通知 (system), 1 is 关注通知
        // (follow), 2 is 评论通知 (comment).
        notificationCenters.add(notificationCenter);
        notificationCenters.add(notificationCenter1);
        notificationCenters.add(notificationCenter2);
        adapter = new ListViewAdapterNotifycationCenter(context, notifyTexts);
        arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1, notifyTexts);
        notificationListView.setAdapter(adapter);
    }

    @Override
    public void OnViewClick(View view) {
        switch(view.getId()){
            case R.id.title_right_text:
                clearDialog.showCustomDialog();
                break ;
        }
    }

    @Override
    public void onResponsed(Request req) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes notificationCenters. For example, position 1 gives 关注通知 and
        // opens FollowNotificationActivity.
        String curType = notificationCenters.get(position).getType();
        if ("系统通知".equals(curType)) {
            Intent intent = new Intent(context, SystemNotificationActivity.class);
            // The cast holds because initView creates notifyTexts as an ArrayList; the system
            // screen receives those strings under the "data" key.
            intent.putStringArrayListExtra("data", (ArrayList<String>) notifyTexts);
            startActivity(intent);

        } else if ("关注通知".equals(curType)) {
            Intent intent = new Intent(context, FollowNotificationActivity.class);
            startActivity(intent);

        } else if ("评论通知".equals(curType)) {
            Intent intent = new Intent(context, CommentNotificationActivity.class);
            startActivity(intent);

        }
    }
}
