/*
 * Keeps download jobs in the "download" table of the app-private database "download.db", and
 * upgrades the schema in the constructor before any other call. Rows are keyed on hashId, which
 * comes from the entity's id: add updates a row and inserts only if no row matched, while
 * setStatus and remove use the same key. The inner builder links DatabaseUpdater objects so that
 * each upgrade runs its predecessor first. Every method does nothing, or returns empty, if the
 * database failed to open.
 */
package com.weltevan.cn.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.weltevan.cn.RndApplication;
import com.weltevan.cn.utils.RndLog;

import java.util.ArrayList;

public class DownloadDaoImplWithoutContext {

	private SQLiteDatabase database;
	private String dbPath;
	
	public DownloadDaoImplWithoutContext(String dbM) {
		this.dbPath = dbM;
		database = getDbInMemory();

		// A newly created SQLite database reports version 0, so it gets the upgrade that creates
		// the table; a database already at version 2 is left alone.
		if (database != null && database.getVersion() < 2) {
			UpdaterBuilder builder = new UpdaterBuilder();
			DatabaseUpdater updater = builder.getUpdater(2);
			updater.update();
		}
		
	}
	
	private SQLiteDatabase getDbInMemory(){
		SQLiteDatabase mdb = null;
		try{
			// A failure here is printed and leaves the result null, which turns every later call
			// into a no-op.
			mdb = RndApplication.getInstance().openOrCreateDatabase("download.db", Context.MODE_PRIVATE, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return mdb;
	}
	
	/**
	 * 添加到下载数据库
	 */
	public boolean add(DownloadEntity mediaItem) {
		boolean result = false;
		if (database != null) {

			ContentValues values = new ContentValues();
			// downloaded is written only for entities not marked fromStart; putAll runs afterwards
			// and replaces it if deconstruct returns the same key.
			if (mediaItem.isFromStart() == false) {
				values.put("downloaded", mediaItem.getDownloaded());
			}
			DownloadEntityDBBuilder builder = new DownloadEntityDBBuilder();
			values.putAll(builder.deconstruct(mediaItem));

			String[] args = { mediaItem.getId() + "" };
			// Update then insert works as an upsert on hashId, which the schema declares UNIQUE;
			// the returned flag depends only on the update's return value.
			long updatedRows = database.update("download", values, "hashId=?", args);
			if (updatedRows == 0) {
				database.insert("download", null, values);
			}
			if (updatedRows == -1) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}
	
	public void setStatus(DownloadEntity mediaItem, int status) {
		try {
			if (database != null) {
				ContentValues values = new ContentValues();
				// The status number is stored in the downloaded column; a missing row is only
				// logged, and exceptions are printed and swallowed.
				values.put("downloaded", status);
				String[] args = { mediaItem.getId() + "" };
				int updatedRows = database.update("download", values, "hashId=?", args);
				if (updatedRows == 0) {
					RndLog.e("DownloadDaoImplWithoutContext", "Failed to update download");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取本地下载数据库的任务
	 */
	public ArrayList<DownloadJob> getAllDownloadJobs() {
		ArrayList<DownloadJob> list = new ArrayList<DownloadJob>();
		if (database != null) {
			Cursor cursor = database.query("download", null, null, null, null, null, null);
			// On an empty table moveToFirst returns false and the list stays empty; the cursor is
			// closed in both cases.
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					DownloadEntityDBBuilder builder = new DownloadEntityDBBuilder();
					DownloadJob item = builder.build(cursor);
					list.add(item);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 从数据库删除该任务项
	 */
	public void remove(DownloadJob mediaItem) {
		if (null != database) {
			// 从数据库清除该任务项
			String[] args = { mediaItem.getEntity().getId() + "" };
			database.delete("download", "hashId=?", args);
		}
	}
	
	/**
	 * 创建顺次升级的对象.<br>
	 * 每个具体的升级对象都包含前一个版本的升级对象。
	 */
	class UpdaterBuilder{
		
		private UpdaterBuilder(){
		}
		
		/**
		 * 获取特定版本的升级对象
		 */
		public DatabaseUpdater getUpdater(int ver){
			DatabaseUpdater result = null;
			switch (ver) {
			case 0:break;
			case 2:
				result = new DatabaseUpdaterV1();
				break;
			default:
				break;
			}
			
			// Example: at version 0, asking for 2 gives 2 > 1, so the V1 updater is chained to
			// getUpdater(1), which returns null; at version 1, 2 > 2 is false and nothing is
			// chained.
			if (ver > database.getVersion()+1) {
				result.setUpdater(getUpdater(ver-1));
			}
			return result;
		}
	}
	
	/**
	 * 升级到2版本
	 */
	class DatabaseUpdaterV1 extends DatabaseUpdater{
		public DatabaseUpdaterV1(){
			
		}

		@Override
		public void update() {
			if (getUpdater() != null) {
				getUpdater().update();
			}

			try {
				// Dropping the table discards every stored job; if the table is missing this is
				// only logged, and the table is recreated before the version is set to 2.
				database.execSQL("DROP TABLE download;");
			} catch (SQLiteException e) {
				RndLog.w("DownloadDaoImplWithoutContext", "Library table not existing");
			}
			createTables();
			
			database.setVersion(2);
		}
		
		private void createTables() {
			database.execSQL("CREATE TABLE IF NOT EXISTS download (hashId VARCHAR UNIQUE, "
					+ "downloaded INTEGER,display_name VARCHAR, "
					+ "media_name VARCHAR, "
					+ "file_length INTEGER, "
					+ "media_mid VARCHAR," + "download_url VARCHAR,"+ "request_downloadInfo_url VARCHAR," + " media_taskname VARCHAR,"
					+ "media_type VARCHAR,play_count INTEGER,video_length VARCHAR,video_img VARCHAR,album_name VARCHAR);");
		}
		
	}
	
}
