package com.weltevan.cn.utils;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Downloads a new version of the app with the system download manager and opens the installer
 * when it is there. An optional update downloads in the background with a notification; a
 * forced one keeps a progress dialog over the page until the download ends.
 */
public class VersionUpdateManager {

	private static final String APK_MIME = "application/vnd.android.package-archive";
	private static final String APK_NAME = "weltevan.apk";

	/**
	 * How often the download is checked, in milliseconds.
	 */
	private static final long CHECK_INTERVAL = 500;

	private static VersionUpdateManager instance;

	private Context appContext;
	/**
	 * The page that asked last; it shows the progress dialog of a forced update.
	 */
	private Context pageContext;
	private DownloadManager downloadManager;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Id of the running download, -1 when none runs.
	 */
	private long downloadId = -1;
	private ProgressDialog progressDialog;

	private VersionUpdateManager(Context context) {
		appContext = context.getApplicationContext();
		downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * The one manager; context is the page asking, used for dialogs.
	 */
	public static synchronized VersionUpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new VersionUpdateManager(context);
		}
		instance.pageContext = context;
		return instance;
	}

	/**
	 * Starts downloading the apk at url; a second call while one runs only shows it again. A url
	 * the download manager cannot fetch (not http or https) is refused with a message.
	 */
	public void loaderApk(String url, boolean forceUpdate) {
		if (downloadId == -1) {
			DownloadManager.Request request;
			try {
				request = new DownloadManager.Request(Uri.parse(url));
			} catch (RuntimeException e) {
				ToastUtil.showShort(appContext, "更新地址无效");
				return;
			}
			File old = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
			if (old.exists()) {
				old.delete();
			}
			request.setTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
			request.setDescription("正在下载新版本");
			request.setMimeType(APK_MIME);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
			downloadId = downloadManager.enqueue(request);
			handler.postDelayed(checkDownload, CHECK_INTERVAL);
		}
		if (forceUpdate) {
			showProgressDialog();
		} else {
			ToastUtil.showShort(appContext, "正在后台下载新版本");
		}
	}

	private void showProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		progressDialog = new ProgressDialog(pageContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMax(100);
		progressDialog.show();
	}

	/**
	 * Reads the download's state: moves the dialog's progress while it runs, opens the installer
	 * once it succeeded, tells the user when it failed.
	 */
	private Runnable checkDownload = new Runnable() {
		@Override
		public void run() {
			if (downloadId == -1) {
				return;
			}
			int status = DownloadManager.STATUS_FAILED;
			long done = 0;
			long total = -1;
			Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					}
				} finally {
					cursor.close();
				}
			}
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				finish();
				install();
			} else if (status == DownloadManager.STATUS_FAILED) {
				// a download removed from the system list counts as failed too
				downloadId = -1;
				finish();
				ToastUtil.showShort(appContext, "新版本下载失败，请稍后再试");
			} else {
				if (progressDialog != null && total > 0) {
					progressDialog.setProgress((int) (done * 100 / total));
				}
				handler.postDelayed(this, CHECK_INTERVAL);
			}
		}
	};

	private void install() {
		Uri apk = downloadManager.getUriForDownloadedFile(downloadId);
		downloadId = -1;
		if (apk == null) {
			ToastUtil.showShort(appContext, "新版本下载失败，请稍后再试");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apk, APK_MIME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			appContext.startActivity(intent);
		} catch (RuntimeException e) {
			ToastUtil.showShort(appContext, "无法打开安装程序");
		}
	}

	/**
	 * The download ended: closes the dialog and lets the page go.
	 */
	private void finish() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		pageContext = null;
	}
}
