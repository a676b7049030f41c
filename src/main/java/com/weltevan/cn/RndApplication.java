package com.weltevan.cn;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.weltevan.cn.download.DownloadManager;
import com.weltevan.cn.protocol.beans.User;
import com.weltevan.cn.utils.ToastUtil;
import com.weltevan.greendao.DaoMaster;
import com.weltevan.greendao.DaoSession;

import net.elralio.util.app.App;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用的Application：服务器地址、审核key和全局状态，数据库会话，下载管理，以及打开的Activity栈。
 */
public class RndApplication extends Application {

	/** Server address used when the weltevan.server system property is not set. */
	private static final String DEFAULT_SERVER_URL = "https://app.server.example";

	/**
	 * 服务器地址，接口和H5页面都以它开头。The weltevan.server system property points it at another
	 * server.
	 */
	public static String serverUrl = System.getProperty("weltevan.server", DEFAULT_SERVER_URL);

	/**
	 * 审核视频的key, from GET_AUDIT_FLAG at start-up; requests send it as auditflag when it is set.
	 */
	public static String appKey;

	/** The user who logged in during this run. */
	public static User currentUser;

	/** 当前用户是否被禁言 */
	public static boolean isMute;

	/** True from the first PageActivity until the user exits from the home page. */
	public static boolean isAppRunning;

	/** True while the video player page is open; another one is not opened then. */
	public static boolean videoPageOpen;

	/** Set once the splash has set up push. */
	public static boolean jpushInitialized;

	/** Set once the account-removed dialog has been shown. */
	public static boolean debugFlag;

	/** 缓存目录，图片缓存也在这里；清除缓存会删除它的内容 */
	public static String appDataPath;

	/** 当前账号; a screen that reads as the virtual account swaps it in and puts it back. */
	public static String currentAccount;

	/** 虚拟账号, the account a screen reads public data as. */
	public static String virtualAccount;

	/** 环信初始化和登录状态 */
	public static DemoHXSDKHelper hxHelper = new DemoHXSDKHelper();

	/** Open PageActivities, the newest last. */
	private static final LinkedList<Activity> activities = new LinkedList<Activity>();

	private static RndApplication instance;

	/** 应用文件目录 */
	public String appDir;

	/** Activities of one flow (picking and clipping a picture), closed together by quitATActivity. */
	private final List<Activity> flowActivities = new ArrayList<Activity>();

	private DaoSession daoSession;

	private DownloadManager downloadManager;

	/** Downloads must be resumed from the local files once after each start. */
	private boolean downloadReStart = true;

	private String userName;

	private Map<String, com.easemob.chatuidemo.domain.User> contactList;

	private String password;

	private boolean offLine;

	private boolean offLineShow;

	/** Set while a video screen of the older app is paused; it seeks back when it plays again. */
	private boolean videoActivityPause;

	/** Set once a video screen of the older app has played. */
	private boolean mediaPlayerHasPlayed;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		App.setApp(this);

		File cacheDir = StorageUtils.getCacheDirectory(this);
		appDataPath = cacheDir.getAbsolutePath();
		File filesDir = getExternalFilesDir(null);
		appDir = (filesDir != null ? filesDir : getFilesDir()).getAbsolutePath();

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static RndApplication getInstance() {
		return instance;
	}

	/**
	 * The greenDAO session over weltevan.db, opened on first use. A newer schema keeps the stored
	 * rows and only adds the tables that it lacks.
	 */
	public synchronized DaoSession getDaoSession() {
		if (daoSession == null) {
			SQLiteDatabase db = new DaoMaster.OpenHelper(this, "weltevan.db", null) {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					DaoMaster.createAllTables(db, true);
				}
			}.getWritableDatabase();
			daoSession = new DaoMaster(db).newSession();
		}
		return daoSession;
	}

	public synchronized DownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(this);
		}
		return downloadManager;
	}

	public boolean isDownlaodReStart() {
		return downloadReStart;
	}

	public void setDownloadReStart(boolean downloadReStart) {
		this.downloadReStart = downloadReStart;
	}

	/**
	 * versionCode of the installed package, 0 if it cannot be read.
	 */
	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 1 for a test build, which talks to a server set by weltevan.server; 0 for a release build.
	 * (2 would be a pre-release build.)
	 */
	public int buildVersion() {
		return DEFAULT_SERVER_URL.equals(serverUrl) ? 0 : 1;
	}

	/**
	 * Shows a short toast; may be called from any thread.
	 */
	public void showToast(String msg) {
		ToastUtil.showShort(this, msg);
	}

	/** 环信用户名 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 环信用户名, kept after a logout. */
	public String getUserName() {
		return userName;
	}

	/** 好友列表 by member id, read from the IM database of the logged-in account on first use. */
	public Map<String, com.easemob.chatuidemo.domain.User> getContactList() {
		if (contactList == null) {
			contactList = new UserDao(this).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, com.easemob.chatuidemo.domain.User> contactList) {
		this.contactList = contactList;
	}

	/** 环信密码 */
	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isVideoActivityPause() {
		return videoActivityPause;
	}

	public void setVideoActivityPause(boolean videoActivityPause) {
		this.videoActivityPause = videoActivityPause;
	}

	public void setMediaPlayerHasPlayed(boolean mediaPlayerHasPlayed) {
		this.mediaPlayerHasPlayed = mediaPlayerHasPlayed;
	}

	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}

	/** Whether the logged-off dialog is showing. */
	public void setOffLineShow(boolean offLineShow) {
		this.offLineShow = offLineShow;
	}

	/**
	 * Logs out of the IM server and forgets this run's user. The callback may be null; it is
	 * called on a background thread.
	 */
	public void logout(EMCallBack callback) {
		currentUser = null;
		password = null;
		contactList = null;
		hxHelper.logout(callback);
	}

	public static void putActivity(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	/**
	 * The newest open PageActivity, or null.
	 */
	public static Activity getTopActivity() {
		synchronized (activities) {
			return activities.isEmpty() ? null : activities.getLast();
		}
	}

	/**
	 * 退出应用：finishes every open activity.
	 */
	public static void exit() {
		List<Activity> open;
		synchronized (activities) {
			open = new ArrayList<Activity>(activities);
			activities.clear();
		}
		if (instance != null) {
			open.addAll(instance.flowActivities);
			instance.flowActivities.clear();
		}
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void addActivity(Activity activity) {
		flowActivities.add(activity);
	}

	/**
	 * Finishes the activities added with addActivity.
	 */
	public void quitATActivity() {
		for (Activity activity : flowActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		flowActivities.clear();
	}
}
