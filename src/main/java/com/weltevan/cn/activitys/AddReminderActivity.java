/*
 * Shows a form for a new reminder. It binds the title and content fields and the save and time
 * views, and uses the activity as click listener for the last two, so their taps reach
 * OnViewClick.
 */
package com.weltevan.cn.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.Request;

@ContentView(R.layout.activity_add_reminder)
public class AddReminderActivity extends BaseActivity {
	
	private EditText titleEdit,contentEdit;
	private TextView saveView,timeView;
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("添加提醒");
		initView();
		// setListener uses the views that initView looks up, so initView must run first.
		setListener();
	}
	
	private void initView(){
		titleEdit = (EditText) findViewById(R.id.editText_add_reminder_title);
		contentEdit = (EditText) findViewById(R.id.editText_add_reminder_content);
		saveView = (TextView) findViewById(R.id.textView_add_reminder_save);
		timeView = (TextView) findViewById(R.id.textView_add_reminder_time);
	}
	
	private void setListener(){
		saveView.setOnClickListener(this);
		timeView.setOnClickListener(this);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		
	}

}
