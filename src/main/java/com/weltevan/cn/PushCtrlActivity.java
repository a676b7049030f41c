package com.weltevan.cn;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageActivity;
import com.weltevan.cn.fragment.manager.PageManager;

/**
 * Opens the page a tapped push notification names, then closes itself. Started by JPushReceiver
 * while the app runs, and by HomePageFragment when the app was started from a notification.
 */
public class PushCtrlActivity extends PageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openPushPage(getIntent().getStringExtra("push_param"));
		finish();
	}

	/**
	 * push_param is the notification's JSON extras. "pageName" is a page registered in PageDefine,
	 * and every other entry is passed to that page as a String argument, e.g.
	 * {"pageName":"video","videoid":"12"}. Without a page name nothing is opened; an unknown name
	 * is ignored by PageManager.
	 */
	private void openPushPage(String pushParam) {
		if (TextUtils.isEmpty(pushParam)) {
			return;
		}
		JSONObject param;
		try {
			param = JSON.parseObject(pushParam);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (param == null) {
			return;
		}
		String pageName = param.getString("pageName");
		if (TextUtils.isEmpty(pageName)) {
			return;
		}

		Bundle args = new Bundle();
		for (String key : param.keySet()) {
			if (!"pageName".equals(key)) {
				args.putString(key, param.getString(key));
			}
		}
		PageManager.getInstance().openPageWithNewActivity(this, pageName, args, Anims.DEFAULT);
	}
}
