package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend requests and answers of the logged-in IM account, kept in its IM database; the
 * status column holds the InviteMesageStatus ordinal.
 */
public class InviteMessgeDao {

	private final Context context;

	public InviteMessgeDao(Context context) {
		this.context = context;
	}

	/** Stores a message in place of any earlier one from the same user, and sets its id. */
	public void saveMessage(InviteMessage message) {
		deleteMessage(message.getFrom());
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("reason", message.getReason());
		values.put("status", message.getStatus().ordinal());
		message.setId((int) DbOpenHelper.getDatabase(context).insert(DbOpenHelper.INVITE_TABLE, null, values));
	}

	/** Changes the stored columns of the message with this id. */
	public void updateMessage(int id, ContentValues values) {
		DbOpenHelper.getDatabase(context).update(DbOpenHelper.INVITE_TABLE, values, "id = ?",
				new String[] { String.valueOf(id) });
	}

	/** The stored messages, newest first. */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> messages = new ArrayList<InviteMessage>();
		Cursor cursor = DbOpenHelper.getDatabase(context).query(DbOpenHelper.INVITE_TABLE, null, null, null, null,
				null, "id DESC");
		try {
			while (cursor.moveToNext()) {
				InviteMessage message = new InviteMessage();
				message.setId(cursor.getInt(cursor.getColumnIndex("id")));
				message.setFrom(cursor.getString(cursor.getColumnIndex("username")));
				message.setReason(cursor.getString(cursor.getColumnIndex("reason")));
				message.setStatus(InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex("status"))]);
				messages.add(message);
			}
		} finally {
			cursor.close();
		}
		return messages;
	}

	/** Deletes the messages from this user. */
	public void deleteMessage(String from) {
		DbOpenHelper.getDatabase(context).delete(DbOpenHelper.INVITE_TABLE, "username = ?", new String[] { from });
	}

	public void deleteAllMessage() {
		DbOpenHelper.getDatabase(context).delete(DbOpenHelper.INVITE_TABLE, null, null);
	}
}
