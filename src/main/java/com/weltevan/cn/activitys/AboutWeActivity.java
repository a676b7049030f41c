/*
 * Shows the app's version text. A tap on the agreement entry opens AboutWeH5Activity with the
 * title it should display. No requests are made, so onResponsed does nothing.
 */
package com.weltevan.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.utils.CommonUtils;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about)
public class AboutWeActivity extends BaseActivity {

	private View protocolView;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("关于小在");
		protocolView = findViewById(R.id.about_protocol_tv);
		TextView tv_appname_version = (TextView) findViewById(R.id.tv_appname_version);
		tv_appname_version.setText(CommonUtils.getVersion(this));
		setViewClick(R.id.about_protocol_tv);
	}

	@Override
	public void OnViewClick(View v) {

		switch (v.getId()) {
		case R.id.about_protocol_tv:
			Intent aboutIntent = new Intent(getApplicationContext(),AboutWeH5Activity.class);
			// AboutWeH5Activity reads the title_name extra from the intent without a check, so the
			// key must match.
			aboutIntent.putExtra("title_name", "用户服务协议");
			startActivity(aboutIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {

	}

}
