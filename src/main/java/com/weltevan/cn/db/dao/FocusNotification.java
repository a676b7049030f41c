/*
 * Reads follow-notification rows, each a uid and a flag, from a table in the shared SQLite
 * database that BaseDao opens and creates. initTableName ignores the user id, so every user shares
 * the one fixed table name.
 */
package com.weltevan.cn.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.weltevan.cn.db.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注消息模块：each user's read flag for follow notifications, as SystemNotification keeps it for
 * system notifications.
 */
public class FocusNotification extends BaseDao {
    // 表名
    public static String TABLE_NAME_FOCUS = "FocusNotification";
    // 列
    public static final String COLUMN_USERID = "uid";
    public static final String COLUMN_FLAG = "flag";

    public FocusNotification(Context context) {
        super(context);
    }

    @Override
    protected void initTableName(String userId) {
    }

    @Override
    protected boolean isDBOpen() {
        // Queries run only while the shared database is open.
        return database != null && database.isOpen();
    }

    // 获取所有存储的消息数据
    public synchronized List<Map> getAllSystem() {
        // The list starts empty and stays empty when the database is closed.
        List<Map> list = new ArrayList<>();
        if (isDBOpen()) {
            // Only these two columns are asked for, in this order, so index 0 below is the uid and
            // index 1 is the flag.
            Cursor cursor = database.query(TABLE_NAME_FOCUS, new String[]{COLUMN_USERID, COLUMN_FLAG},
                    null, null, null, null, null);
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                map.put(COLUMN_USERID, cursor.getString(0));
                map.put(COLUMN_FLAG, cursor.getString(1));
                list.add(map);
            }
            // The cursor is closed once every row has been copied into maps.
            cursor.close();
        }
        return list;
    }
}
