/*
 * Settings page. It shows the app's version and local cache size and sends a version check
 * request, whose response fills latestVersion and updateUrl. @Event-bound handlers cover about,
 * feedback, contact, cache clearing, updating and logout. checkVersion compares that response with
 * versionCode, which getVersion sets during loadData. Before a valid response arrives,
 * latestVersion is -1 and tapping update only reports that the app is current.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.beans.AppVersion;
import com.weltevan.cn.db.KvCache;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.fragment.ui.Html5Fragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;
import com.weltevan.cn.utils.CleanDataUtil;
import com.weltevan.cn.widget.DialogUtil;
import com.weltevan.cn.widget.InformationItem;

import java.io.File;

@ContentView(R.layout.fragment_setting)
public class SettingFragment extends PageFragment {
	@ViewInject(R.id.ii_version)
	private InformationItem versionItem;

	@ViewInject(R.id.ii_clean_cache)
	private InformationItem cacheItem;

	@ViewInject(R.id.btn_setting_exit_login)
	private Button logoutButton;
	private DialogUtil cacheDialog;
	private DialogUtil updateDialog;
	private String cacheSize;
	private String updateUrl;
	/**
	 * -1 means no valid version has been received, either because no response has arrived yet or
	 * because it could not be parsed.
	 */
	private int latestVersion = -1;
	/**
	 * Filled by getVersion; it stays 0 if the package lookup fails, and then any positive latest
	 * version counts as newer.
	 */
	private int versionCode;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("设置");

		loadData();
		getVersionForService();

		// The logout button is shown only while a user is cached.
		if (KvCache.getUser() == null) {
			logoutButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.VISIBLE);
		}
	}

	@Event(R.id.ii_about)
	private void toAbout(View view) {
		openPage("mine/setting/about", null, Anims.SLIDE_IN_RIGHT);
	}

	@Event(R.id.ii_fenn_back)
	private void feenBack(View view) {
		// Records an analytics event before opening the feedback page.
		MobclickAgent.onEvent(getAttachedActivity(), "click99");
		openPage("mine/feedback", null, Anims.DEFAULT);
	}

	@Event(R.id.ii_contact_us)
	private void toContactUs(View view) {
		Bundle bundle = new Bundle();
		String url = ApiType.URL_HTML5 + "contact";
		bundle.putString(Html5Fragment.urlKey, url);
		bundle.putString(Html5Fragment.titleKey, "联系我们");
		openPage("html", bundle, Anims.DEFAULT);
	}

	@Event(R.id.btn_setting_exit_login)
	private void logout(View view) {
		// On confirm, the cached user is cleared, the result code is set, the app-wide logout
		// runs, the button is hidden and the page is popped.
		DialogUtil dialogUtil = new DialogUtil(attachedActivity, true, true, "确定要退出吗？", "取消", "确定", new DialogUtil.SureInterfance() {

			@Override
			public void sureTodo() {
				cleanData();
				RndApplication.getInstance().logout(null);
				logoutButton.setVisibility(View.GONE);
				popToBack();
			}
		});
		dialogUtil.showCustomDialog();
	}

	private void cleanData() {
		KvCache.clearUser();
		// Reports result code 4002 to the page that opened this one.
		setResult(4002);
	}

	@Event(R.id.ii_clean_cache)
	private void cleanCache(View view) {
		if (cacheDialog == null) {
			// The dialog is rebuilt after each clear, so its message shows the current cacheSize.
			// cacheSize is set to zero after clearing.
			cacheDialog = new DialogUtil(attachedActivity, true, true, "确定要清除本地缓存" + cacheSize + " 吗？", "取消", "确定", new DialogUtil.SureInterfance() {

				@Override
				public void sureTodo() {
					// Clears the external cache first, then the files under appDataPath, which is
					// the only directory loadData measures.
					CleanDataUtil.cleanExternalCache(attachedActivity);
					CleanDataUtil.deleteFilesByDirectory(new File(RndApplication.appDataPath));
					cacheItem.setContent("0.0字节");
					Toast.makeText(attachedActivity, "成功清除" + cacheSize + " 的缓存", Toast.LENGTH_SHORT).show();
					cacheSize = "0.0字节";
					cacheDialog = null;
				}
			});
		}
		cacheDialog.showCustomDialog();

	}

	@Event(R.id.ii_update_version)
	private void checkVersion(View view) {

		// Example: installed code 12 with latest 13 and a URL opens the dialog, while latest 12, a
		// missing URL or -1 only shows the toast.
		if (latestVersion == -1 || TextUtils.isEmpty(updateUrl) || versionCode >= latestVersion) {
			Toast.makeText(attachedActivity, "已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}

		if (updateDialog == null) {
			// The dialog is built once and reused, and updateUrl is read only when the user
			// confirms.
			updateDialog = new DialogUtil(attachedActivity, true, true, "检测到新版本，需要更新吗？", "取消", "确定", new DialogUtil.SureInterfance() {

				@Override
				public void sureTodo() {
					Intent intent = new Intent();
					// Hands the download URL to whatever activity handles ACTION_VIEW for it.
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(updateUrl);
					intent.setData(content_url);
					startActivity(intent);
				}
			});
		}
		updateDialog.showCustomDialog();
	}

	private void loadData() {
		String version = getVersion();
		versionItem.setContent("(V" + version + ")");
		try {
			// Any exception while measuring is only logged, so cacheSize can stay null and the
			// item keeps its layout text.
			cacheSize = CleanDataUtil.getCacheSize(new File(RndApplication.appDataPath));
			if (cacheSize != null) {
				cacheItem.setContent("" + cacheSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getVersion() {
		String version;
		try {

			PackageManager manager = this.attachedActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.attachedActivity.getPackageName(), 0);
			// versionName is only displayed, while the integer versionCode is what checkVersion
			// compares.
			version = info.versionName;
			versionCode = info.versionCode;

		} catch (Exception e) {
			e.printStackTrace();

			// On failure this text is shown instead, and versionCode keeps its previous value.
			version = "暂无版本信息";
		}
		return version;
	}

	private void getVersionForService() {
		RequestParams params = new RequestParams();
		execApi(ApiType.CHECK_VERSION_UPDATE, params);
	}

	@Override
	public void onResponsed(Request req) {
		// 请求成功的回调
		if (req.getApi() == ApiType.CHECK_VERSION_UPDATE) {

			AppVersion appVersion = (AppVersion) req.getData();

			try {
				// isCurrentVersion is read as an integer version code; a non-numeric value resets
				// latestVersion to -1 and shows a toast.
				latestVersion = Integer.parseInt(appVersion.datas.isCurrentVersion);
			} catch (Exception e) {
				Toast.makeText(getActivity(), "获取最新版本失败", Toast.LENGTH_SHORT).show();
				latestVersion = -1;
			}

			// The URL is stored even when parsing failed, but checkVersion ignores it while
			// latestVersion is -1.
			updateUrl = appVersion.datas.fileUrl;
		}
	}
}
