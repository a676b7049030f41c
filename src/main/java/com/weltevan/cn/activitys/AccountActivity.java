/*
 * Shows the account layout with a fixed title; it registers no clicks and issues no requests, so
 * both callbacks are empty.
 */
package com.weltevan.cn.activitys;

import android.os.Bundle;
import android.view.View;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.Request;

@ContentView(R.layout.activity_account)
public class AccountActivity extends BaseActivity {

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("福田");
	}

	@Override
	public void OnViewClick(View v) {
		
	}

	@Override
	public void onResponsed(Request req) {
	}
}
