/*
 * Stores comment records in the local table named by TABLE_NAME_YIJIAZAI, each with a user id,
 * wish id, comment text, wish text and photo value. saveComment copies those five fields from a
 * string map into a new row. The two read methods turn rows back into maps keyed by the column
 * constants, one filtered by user id and one over the whole table. Deletes go by wish id plus user
 * id, or clear the table. Methods are synchronized on the instance, and isDBOpen returns true, so
 * every guard passes.
 */
package com.weltevan.cn.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.weltevan.cn.db.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 许愿评论数据库模块
 * 
 * 
 */
public class YijiazaiCommentDao extends BaseDao {
	private static final String TAG = "System";
	// 表名
	public static String TABLE_NAME_YIJIAZAI = "yijiazaiComment";
	// 列
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_USEID = "userid";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_WISHCONTENT = "wishcontent";
	public static final String COLUMN_WISHID = "wishid";
	public static final String COLUMN_PHOTO = "commentuserphoto";

	public YijiazaiCommentDao(Context context) {
		super(context);
	}

	@Override
	protected void initTableName(String userId) {
	}

	@Override
	protected boolean isDBOpen() {
		return true;
	}

	// 在本地存储评论数据
	public synchronized boolean saveComment(Map<String, String> info) {
		if (isDBOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_CONTENT, info.get("content"));
			values.put(COLUMN_WISHCONTENT, info.get("wishcontent"));
			values.put(COLUMN_WISHID, info.get("wishid"));
			values.put(COLUMN_USEID, info.get("userid"));
			values.put(COLUMN_PHOTO, info.get("commentuserphoto"));

			long result = database.insert(TABLE_NAME_YIJIAZAI, null, values);
			if (result > 0) {
				return true;
			}
		}
		return false;
	}

	// 获取本地存储的评论数据
	public synchronized List<Map> getComment(String Userid) {

		List<Map> list = new ArrayList<Map>();
		if (isDBOpen()) {
			StringBuilder sqlBuff = new StringBuilder();
			sqlBuff.append("SELECT * FROM ");
			sqlBuff.append(TABLE_NAME_YIJIAZAI);
			sqlBuff.append(" WHERE ");
			sqlBuff.append(COLUMN_USEID + " = ?");

			Cursor cursor = database.rawQuery(sqlBuff.toString(),
					new String[] { Userid });
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				String content = cursor.getString(cursor
						.getColumnIndex(COLUMN_CONTENT));
				String wishcontent = cursor.getString(cursor
						.getColumnIndex(COLUMN_WISHCONTENT));
				String photo = cursor
						.getString(cursor.getColumnIndex(COLUMN_PHOTO));
				String userid = cursor.getString(cursor
						.getColumnIndex(COLUMN_USEID));
				String wishid = cursor.getString(cursor
						.getColumnIndex(COLUMN_WISHID));
				Map<String, String> map = new HashMap<String, String>();
				map.put(COLUMN_ID, id);
				map.put(COLUMN_WISHID, wishid);
				map.put(COLUMN_CONTENT, content);
				map.put(COLUMN_WISHCONTENT, wishcontent);
				map.put(COLUMN_USEID, userid);
				map.put(COLUMN_PHOTO, photo);
				list.add(map);

			}
			cursor.close();
		}
		return list;
	}

	// 获取所有存储的评论数据
	public synchronized List<Map> getAllComment() {

		List<Map> list = new ArrayList<Map>();
		if (isDBOpen()) {
			StringBuilder sqlBuff = new StringBuilder();
			sqlBuff.append("SELECT * FROM ");
			sqlBuff.append(TABLE_NAME_YIJIAZAI);

			Cursor cursor = database.rawQuery(sqlBuff.toString(), null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				String content = cursor.getString(cursor
						.getColumnIndex(COLUMN_CONTENT));
				String wishcontent = cursor.getString(cursor
						.getColumnIndex(COLUMN_WISHCONTENT));
				String photo = cursor
						.getString(cursor.getColumnIndex(COLUMN_PHOTO));
				String userid = cursor.getString(cursor
						.getColumnIndex(COLUMN_USEID));
				String wishid = cursor.getString(cursor
						.getColumnIndex(COLUMN_WISHID));
				Map<String, String> map = new HashMap<String, String>();
				map.put(COLUMN_CONTENT, content);
				map.put(COLUMN_WISHCONTENT, wishcontent);
				map.put(COLUMN_USEID, userid);
				map.put(COLUMN_WISHID, wishid);
				map.put(COLUMN_PHOTO, photo);
				list.add(map);

			}
			cursor.close();
		}
		return list;
	}

	// 尚未实现更新，始终返回false
	public synchronized boolean updateMaster(String pid, Boolean boo) {
		if (isDBOpen()) {
			ContentValues values = new ContentValues();
		}
		return false;
	}

	// 删除单条数据
	public synchronized boolean deleteComment(String wishid, String userid) {
		if (isDBOpen()) {
			int count = database.delete(TABLE_NAME_YIJIAZAI, COLUMN_WISHID
					+ " = ? and " + COLUMN_USEID + "= ?", new String[] {
					wishid, userid });
			if (count > 0) {
				return true;
			}
		}
		return false;
	}

	// 删除所有数据
	public synchronized boolean deleteAllComment() {
		if (isDBOpen()) {
			// Null selection clears the whole table; an empty table yields 0 and so false.
			int count = database.delete(TABLE_NAME_YIJIAZAI, null, null);
			if (count > 0) {
				return true;
			}
		}
		return false;
	}

}
