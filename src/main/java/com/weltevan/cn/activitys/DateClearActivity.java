/*
 * Declares a screen whose creation, click and response hooks are empty and whose getLayout returns
 * 0.
 */
package com.weltevan.cn.activitys;

import android.os.Bundle;
import android.view.View;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.protocol.Request;

public class DateClearActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public int getLayout() {
		return 0;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		
	}

	@Override
	public void OnViewClick(View v) {
		
	}

	@Override
	public void onResponsed(Request req) {
		
	}

}
