/*
 * Keeps the user's followed entries in the "attendmaster" table, where each row holds a masterid
 * and a fahao next to the id key. Rows can be inserted, looked up by id, listed in full, deleted
 * by fahao, or all deleted. Every public method is synchronized on the instance and works on the
 * database handle inherited from BaseDao. The isDBOpen guard returns true here, so the guard never
 * skips that work. Lookups return maps keyed by column name, and an empty map or list means
 * nothing matched.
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
 * 关注学子本地存储数据库
 * 增删查改
 */
public class AttendMatserDao extends BaseDao {

    /**
     * Unlike the column names this is not final, and each query reads it when it runs, so a
     * reassignment takes effect on the next call.
     */
    public static String TABLE_NAME_ATTENDMASTER = "attendmaster";
    public static final String COLUMN_ID = "id";                                           //表主键
    public static final String COLUMN_MASTERID = "masterid";                               //关注学子的id
    public static final String COLUMN_FAHAO = "fahao";                                     //关注学子的法号
    private static final String TAG = "System";

    public AttendMatserDao(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void initTableName(String userID) {
    }

    @Override
    protected boolean isDBOpen() {
        // Because this always returns true, every "if (isDBOpen())" block below runs, and a false
        // result comes only from what the database returns.
        return true;
    }

    /**
     * 保存关注学子
     */
    public synchronized boolean saveMaster(Map<String, String> masterInfo) {
        boolean flag = false;
        if (isDBOpen()) {
            ContentValues values = new ContentValues();
            // A key missing from the caller's map yields null, which ContentValues stores as SQL
            // NULL rather than failing.
            values.put(COLUMN_MASTERID, masterInfo.get("masterid"));
            values.put(COLUMN_FAHAO, masterInfo.get("fahao"));
            long id = database.insert(TABLE_NAME_ATTENDMASTER, null, values);
            // SQLiteDatabase.insert returns the new row id, or -1 on error, so only a positive id
            // counts as success.
            if (id > 0) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 按主键查询
     */
    public synchronized Map<String, String> getMaster(String pid) {
        // Returned unchanged when no row has the given id, so callers should test isEmpty rather
        // than null.
        Map<String, String> map = new HashMap<String, String>();
        if (isDBOpen()) {
            // The id is bound to the ? placeholder rather than concatenated into the SQL text.
            String sql = "SELECT * FROM " + TABLE_NAME_ATTENDMASTER + " WHERE " + COLUMN_ID + " = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{pid});
            // The break makes this loop run at most once. With no matching row, moveToFirst
            // returns false and the map stays empty; otherwise only the first row is read.
            while (cursor.moveToFirst()) {
                String id = cursor.getString(
                        cursor.getColumnIndex(COLUMN_ID));

                String masterid = cursor.getString(
                        cursor.getColumnIndex(COLUMN_MASTERID));

                String fahao = cursor.getString(
                        cursor.getColumnIndex(COLUMN_FAHAO));

                map.put(COLUMN_ID, id);
                map.put(COLUMN_MASTERID, masterid);
                map.put(COLUMN_FAHAO, fahao);
                break;
            }
            cursor.close();
        }
        return map;
    }

    /**
     * 查询全部关注学子
     */
    public synchronized List<Map> getAllMaster() {
        // Each row becomes its own map holding only masterid and fahao. The id column is read but
        // never put into the map, so entries in this list carry no key.
        List<Map> list = new ArrayList<Map>();
        if (isDBOpen()) {                                                                      //查询全部
            String sql = "SELECT * FROM " + TABLE_NAME_ATTENDMASTER;
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(
                        cursor.getColumnIndex(COLUMN_ID));
                String masterid = cursor.getString(
                        cursor.getColumnIndex(COLUMN_MASTERID));
                String fahao = cursor.getString(
                        cursor.getColumnIndex(COLUMN_FAHAO));
                Map<String, String> map = new HashMap<String, String>();
                map.put(COLUMN_MASTERID, masterid);
                map.put(COLUMN_FAHAO, fahao);
                list.add(map);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 修改（未实现，始终返回 false）
     */
    public synchronized boolean updateMaster(String pid, Boolean content) {
        boolean flag = false;
        if (isDBOpen()) {
            ContentValues values = new ContentValues();
        }
        return flag;
    }

    /**
     * 按法号删除
     */
    public synchronized boolean deleteMaster(String fahao) {
        boolean flag = false;
        if (isDBOpen()) {
            // Matches on fahao, not on the id key, so every row sharing that fahao goes. For
            // example, two rows with fahao "A" are both removed and true is returned.
            String whereClause = COLUMN_FAHAO + " = ?";
            flag = database.delete(TABLE_NAME_ATTENDMASTER, whereClause,
                    new String[]{fahao}) > 0;
        }
        return flag;
    }

    /**
     * 删除全部
     */
    public synchronized boolean deleteAllMaster() {
        boolean flag = false;
        if (isDBOpen()) {
            // A null where clause deletes every row in the table.
            flag = database.delete(TABLE_NAME_ATTENDMASTER, null, null) > 0;
        }
        return flag;
    }
}
