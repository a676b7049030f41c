package com.weltevan.cn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltevan.cn.db.dao.AttendMatserDao;
import com.weltevan.cn.db.dao.CollectionVideoDao;
import com.weltevan.cn.db.dao.CommentNotification;
import com.weltevan.cn.db.dao.FocusNotification;
import com.weltevan.cn.db.dao.NativateAttendMatserDao;
import com.weltevan.cn.db.dao.RemindDao;
import com.weltevan.cn.db.dao.SystemNotification;
import com.weltevan.cn.db.dao.YijiazaiCommentDao;
import com.weltevan.cn.protocol.beans.User;

/**
 * db/dao 本地数据库的基类。All DAOs share one SQLite database, opened once per application; each
 * DAO's table is created there when missing. initTableName gets the logged-in user's id ("" when
 * nobody is logged in), so a DAO may keep its rows in a table of that user.
 */
public abstract class BaseDao {

	private static final String DB_NAME = "weltevan_local.db";

	private static final int DB_VERSION = 1;

	private static Helper helper;

	protected Context appContext;

	protected SQLiteDatabase database;

	public BaseDao(Context context) {
		appContext = context.getApplicationContext();
		database = open(appContext);
		User me = Store.UserCacheUtil.queryMe();
		initTableName(me != null && me.userid != null ? me.userid : "");
		createTables(database);
	}

	/**
	 * 按用户设置表名
	 */
	protected abstract void initTableName(String userId);

	protected abstract boolean isDBOpen();

	private static synchronized SQLiteDatabase open(Context appContext) {
		// A new application (as in each test run) gets its own helper.
		if (helper == null || helper.appContext != appContext) {
			helper = new Helper(appContext);
		}
		return helper.getWritableDatabase();
	}

	/**
	 * The tables of the DAOs, under their current names.
	 */
	private static void createTables(SQLiteDatabase db) {
		String id = " (id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		db.execSQL("CREATE TABLE IF NOT EXISTS " + RemindDao.TABLE_NAME_REMIND + id
				+ "title TEXT, content TEXT, time_day TEXT, week_repeat TEXT, time_date TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SystemNotification.TABLE_NAME_System + id
				+ "uid TEXT, flag TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + FocusNotification.TABLE_NAME_FOCUS + id
				+ "uid TEXT, flag TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + CommentNotification.TABLE_NAME_COMMENT + id
				+ "type TEXT, wishid TEXT, comment TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + YijiazaiCommentDao.TABLE_NAME_YIJIAZAI + id
				+ "userid TEXT, content TEXT, wishcontent TEXT, wishid TEXT, commentuserphoto TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + AttendMatserDao.TABLE_NAME_ATTENDMASTER + id
				+ "masterid TEXT, fahao TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + NativateAttendMatserDao.TABLE_NAME_NATIVATEATTENDMASTER + id
				+ "masterid TEXT, fahao TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + CollectionVideoDao.TABLE_NAME_COLLECTIONVIDEO + id
				+ "videoid TEXT, status TEXT)");
	}

	private static class Helper extends SQLiteOpenHelper {

		final Context appContext;

		Helper(Context appContext) {
			super(appContext, DB_NAME, null, DB_VERSION);
			this.appContext = appContext;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
