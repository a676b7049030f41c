/*
 * An activity with layout id 0, no setup, and empty click and response handlers.
 */
package com.weltevan.cn.activitys;

import android.os.Bundle;
import android.view.View;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.protocol.Request;

public class MyCommentActivity extends BaseActivity {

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
