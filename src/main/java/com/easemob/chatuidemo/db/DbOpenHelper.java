package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM database of the account logged in to the IM server ("<user>_im.db"; "im.db" while
 * nobody is): its contacts and its friend requests.
 */
class DbOpenHelper extends SQLiteOpenHelper {

	static final String CONTACT_TABLE = "contacts";
	static final String INVITE_TABLE = "new_friends_msgs";

	private static final Map<String, DbOpenHelper> helpers = new HashMap<String, DbOpenHelper>();

	private DbOpenHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	/** The database of the account logged in now. */
	static synchronized SQLiteDatabase getDatabase(Context context) {
		String user = EMChatManager.getInstance().getCurrentUser();
		String name = user == null ? "im.db" : user + "_im.db";
		DbOpenHelper helper = helpers.get(name);
		if (helper == null) {
			helper = new DbOpenHelper(context.getApplicationContext(), name);
			helpers.put(name, helper);
		}
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + CONTACT_TABLE + " (username TEXT, nick TEXT, avatar TEXT,"
				+ " header TEXT, friendid TEXT, id TEXT, friendphone TEXT)");
		db.execSQL("CREATE TABLE " + INVITE_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT,"
				+ " reason TEXT, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
