package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts of the logged-in IM account, kept in its IM database; friends sharing a user name
 * each keep their row.
 */
public class UserDao {

	private final Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	/** Replaces the stored contacts with these. */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = DbOpenHelper.getDatabase(context);
		db.beginTransaction();
		try {
			db.delete(DbOpenHelper.CONTACT_TABLE, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("avatar", user.getAvatar());
				values.put("header", user.getHeader());
				values.put("friendid", user.friendid);
				values.put("id", user.id);
				values.put("friendphone", user.friendphone);
				db.replace(DbOpenHelper.CONTACT_TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The stored contacts by member id, the fixed entries without one by user name. */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = DbOpenHelper.getDatabase(context).query(DbOpenHelper.CONTACT_TABLE, null, null, null,
				null, null, null);
		try {
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
				user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				user.setHeader(cursor.getString(cursor.getColumnIndex("header")));
				user.friendid = cursor.getString(cursor.getColumnIndex("friendid"));
				user.id = cursor.getString(cursor.getColumnIndex("id"));
				user.friendphone = cursor.getString(cursor.getColumnIndex("friendphone"));
				users.put(user.id != null ? user.id : user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	/** Deletes the contact stored under this user name. */
	public void deleteContact(String username) {
		DbOpenHelper.getDatabase(context).delete(DbOpenHelper.CONTACT_TABLE, "username = ?", new String[] { username });
	}
}
