/*
 * Keeps per-user flag records in the local SQLite table named by TABLE_NAME_System, through the
 * database handle inherited from BaseDao. Writes insert rows or change the flag by uid. Reads turn
 * rows back into string maps keyed by the column constants. Deletes remove rows by uid or clear
 * the table. Every method is synchronized on the instance, and because isDBOpen is overridden to
 * return true, every guard in them passes.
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
 * 系统消息模块
 *
 */
public class SystemNotification extends BaseDao {
    private static final String TAG = "System";
    // 表名
    public static String TABLE_NAME_System = "SystemNotification";
    // 列
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USERID = "uid";
    public static final String COLUMN_FLAG = "flag";

    public SystemNotification(Context context) {
        super(context);
    }

    @Override
    protected void initTableName(String userId) {
    }

    @Override
    protected boolean isDBOpen() {
        return true;
    }

    // 在本地存储系统消息数据
    public synchronized boolean saveSystem(Map<String, String> info) {
        if (isDBOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USERID, info.get("uid"));
            values.put(COLUMN_FLAG, info.get("flag"));
            long result = database.insert(TABLE_NAME_System, null, values);
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    // 获取本地存储的消息数据
    public synchronized Map<String, String> getSystem(String userid) {

        Map<String, String> map = new HashMap<>();
        if (isDBOpen()) {
            StringBuilder sqlBuff = new StringBuilder();
            sqlBuff.append("SELECT * FROM ");
            sqlBuff.append(TABLE_NAME_System);
            sqlBuff.append(" WHERE ");
            sqlBuff.append(COLUMN_USERID + " = ?");

            Cursor cursor = database
                    .rawQuery(sqlBuff.toString(), new String[]{userid});
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                String uid = cursor.getString(cursor.getColumnIndex(COLUMN_USERID));
                String flag = cursor.getString(cursor.getColumnIndex(COLUMN_FLAG));
                map.put(COLUMN_ID, id);
                map.put(COLUMN_USERID, uid);
                map.put(COLUMN_FLAG, flag);

            }
            cursor.close();
        }
        return map;
    }

    // 获取所有存储的消息数据
    public synchronized List<Map> getAllSystem() {

        List<Map> list = new ArrayList<>();
        if (isDBOpen()) {
            StringBuilder sqlBuff = new StringBuilder();
            sqlBuff.append("SELECT * FROM ");
            sqlBuff.append(TABLE_NAME_System);

            Cursor cursor = database
                    .rawQuery(sqlBuff.toString(), null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                String uid = cursor.getString(cursor.getColumnIndex(COLUMN_USERID));
                String flag = cursor.getString(cursor.getColumnIndex(COLUMN_FLAG));
                Map<String, String> map = new HashMap<>();
                map.put(COLUMN_USERID, uid);
                map.put(COLUMN_FLAG, flag);
                list.add(map);

            }
            cursor.close();
        }
        return list;
    }

    // 更新消息的已读标志
    public synchronized boolean updateSystem(String userId, String flag) {
        if (isDBOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_FLAG, flag);
            int count = database.update(TABLE_NAME_System, values, COLUMN_USERID
                    + " = ?", new String[]{userId});
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    // 删除单条数据
    public synchronized boolean deleteSystem(String uid) {
        if (isDBOpen()) {
            int count = database.delete(TABLE_NAME_System, COLUMN_USERID
                    + " = ?", new String[]{uid});
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    // 删除所有数据
    public synchronized boolean deleteAllSystem() {
        if (isDBOpen()) {
            // A null where clause deletes all rows; an already empty table gives a count of 0 and
            // so false.
            int count = database.delete(TABLE_NAME_System, null, null);
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

}
