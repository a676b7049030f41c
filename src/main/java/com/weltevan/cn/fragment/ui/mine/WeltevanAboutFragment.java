/*
 * Builds the about page. It shows the package version name and, for build versions 1 and 2, a test
 * or pre-release label with the server URL; any other build version hides that label. Three rows
 * open the "html" page, passing a URL and title in a Bundle under Html5Fragment's keys.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.Html5Fragment;
import com.weltevan.cn.protocol.ApiType;

/**
 * 关于小在
 */
@ContentView(R.layout.fragment_weltevan_about)
public class WeltevanAboutFragment extends PageFragment {

	@ViewInject(R.id.tv_version)
	private TextView versionText;
	
	@ViewInject(R.id.test_tv)
	private TextView testText;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("关于小在");
		// getVersion runs twice, and each run queries the PackageManager. If it returns null, the
		// version text keeps its layout value.
		if (getVersion() != null) {
			versionText.setText("V" + getVersion());
		}
		
		// The shown labels read 1 as a test build and 2 as a pre-release build.
		int bv = RndApplication.getInstance().buildVersion();
		
		if (bv == 1) {
			testText.setText("测试版\nIP地址:" + RndApplication.serverUrl);
			testText.setVisibility(View.VISIBLE);
		}else if (bv == 2) {
			testText.setText("预发版\nIP地址:" + RndApplication.serverUrl);
			testText.setVisibility(View.VISIBLE);
		} else {
			testText.setVisibility(View.GONE);
		}
	}

	@Event(R.id.ll_phone)
	private void onClickTest(View view) {
	}

	@Event(R.id.rl_point_opinion)
	private void toFunctionIntro(View v) {
		Bundle bundle = new Bundle();
		// Appends the version code, so code 12 gives URL_HTML5 + "function/12".
		bundle.putString(Html5Fragment.urlKey, ApiType.URL_HTML5 + "function" + "/" + RndApplication.getInstance().getVersionCode());
		bundle.putString(Html5Fragment.titleKey, "功能介绍");// 标题
		openPage("html", bundle, Anims.DEFAULT);
	}

	@Event(R.id.rl_to_not_responsibility)
	private void toNotResponsibility(View v) {
		Bundle bundle = new Bundle();
		bundle.putString(Html5Fragment.urlKey, ApiType.URL_HTML5 + "explain");
		bundle.putString(Html5Fragment.titleKey, "免责声明");// 标题
		openPage("html", bundle, Anims.DEFAULT);
	}
	
	@Event(R.id.rl_weltevan_protool)
	private void toWelteVanProtool(View v) {
		Bundle bundle = new Bundle();
		bundle.putString(Html5Fragment.urlKey, ApiType.URL_HTML5 + "agreement");
		bundle.putString(Html5Fragment.titleKey, "服务协议");// 标题
		openPage("html", bundle, Anims.DEFAULT);
	}

	/**
	 * Returns the versionName for this package, or null if the lookup throws.
	 */
	public String getVersion() {
		String version = null;
		try {
			PackageManager manager = attachedActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(attachedActivity.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return version;
	}
}
