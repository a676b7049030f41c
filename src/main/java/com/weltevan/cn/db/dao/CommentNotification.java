/*
 * Keeps wish-comment notifications in the "CommentNotification" table, where each row holds a
 * type, a wishid and a comment reference next to the id key. Notifications can be inserted, looked
 * up or deleted by id, listed in full, or all deleted. Every public method is synchronized on the
 * instance and uses the database handle inherited from BaseDao. The isDBOpen guard returns true,
 * so each method always reaches the database. The comment reference is kept in a column named
 * "comment", but callers pass it in and read it back under the map key "commentid".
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
 * 心愿评论通知本地存储数据库
 * 增删查改
 */
public class CommentNotification extends BaseDao {

    /**
     * Not final, and each query reads it when it runs, so a reassignment changes the table for
     * later calls.
     */
    public static String TABLE_NAME_COMMENT = "CommentNotification";
    public static final String COLUMN_ID = "id";                                           //表主键
    public static final String COLUMN_TYPE = "type";                                       //类型
    public static final String COLUMN_WISHID = "wishid";                                   //心愿id
    /**
     * The database column is "comment", while the maps going in and out use "commentid". Do not
     * use this constant as a map key.
     */
    public static final String COLUMN_COMMENTID = "comment";                               //评论id
    private static final String TAG = "System";

    public CommentNotification(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void initTableName(String userID) {
    }

    @Override
    protected boolean isDBOpen() {
        // Always true, so the guarded blocks below always run.
        return true;
    }

    /**
     * 保存评论通知信息
     */
    public synchronized boolean saveComment(Map<String, String> message) {
        boolean flag = false;
        if (isDBOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TYPE, message.get("type"));
            values.put(COLUMN_WISHID, message.get("wishid"));
            // The caller's "commentid" entry is written to the "comment" column; a key missing
            // from the map is stored as SQL NULL.
            values.put(COLUMN_COMMENTID, message.get("commentid"));
            long id = database.insert(TABLE_NAME_COMMENT, null, values);
            // insert returns -1 on error, so only a positive row id gives true.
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
    public synchronized Map<String, String> getComment(String pid) {
        Map<String, String> map = new HashMap<String, String>();
        if (isDBOpen()) {
            String sql = "SELECT * FROM " + TABLE_NAME_COMMENT + " WHERE " + COLUMN_ID + " = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{pid});
            // The break limits this loop to the first matching row. If no row has that id,
            // moveToFirst fails and an empty map is returned.
            while (cursor.moveToFirst()) {
                String id = cursor.getString(
                        cursor.getColumnIndex(COLUMN_ID));

                String type = cursor.getString(
                        cursor.getColumnIndex(COLUMN_TYPE));

                String wishid = cursor.getString(
                        cursor.getColumnIndex(COLUMN_WISHID));

                String commentid = cursor.getString(
                        cursor.getColumnIndex(COLUMN_COMMENTID));

                map.put(COLUMN_ID, id);
                map.put(COLUMN_TYPE, type);
                map.put(COLUMN_WISHID, wishid);
                // Uses the literal key "commentid" rather than COLUMN_COMMENTID, so the output key
                // matches the input key of saveComment.
                map.put("commentid", commentid);
                break;
            }
            cursor.close();
        }
        return map;
    }

    /**
     * 查询全部评论通知
     */
    public synchronized List<Map> getAllComment() {
        List<Map> list = new ArrayList<Map>();
        if (isDBOpen()) {                                                                      //查询全部
            String sql = "SELECT * FROM " + TABLE_NAME_COMMENT;
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(
                        cursor.getColumnIndex(COLUMN_ID));
                String type = cursor.getString(
                        cursor.getColumnIndex(COLUMN_TYPE));
                String commentid = cursor.getString(
                        cursor.getColumnIndex(COLUMN_COMMENTID));
                String wishid = cursor.getString(
                        cursor.getColumnIndex(COLUMN_WISHID));
                // Each map carries all four values, including the id, so a listed entry can be
                // passed to deleteComment or getComment.
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                map.put("type", type);
                map.put("commentid", commentid);
                map.put("wishid", wishid);
                list.add(map);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 修改（未实现，始终返回 false）
     */
    public synchronized boolean updateComment(String pid, Boolean isCommented) {
        boolean flag = false;
        if (isDBOpen()) {
            ContentValues values = new ContentValues();
        }
        return flag;
    }

    /**
     * 按主键删除
     */
    public synchronized boolean deleteComment(String pid) {
        boolean flag = false;
        if (isDBOpen()) {
            // Deletes by the id key, unlike the sibling DAOs, which delete by a value column. At
            // most one row can match, assuming id is the table's unique key.
            String whereClause = COLUMN_ID + " = ?";
            flag = database.delete(TABLE_NAME_COMMENT, whereClause,
                    new String[]{pid}) > 0;
        }
        return flag;
    }

    /**
     * 删除全部
     */
    public synchronized boolean deleteAllComment() {
        boolean flag = false;
        if (isDBOpen()) {
            // A null where clause removes every notification.
            flag = database.delete(TABLE_NAME_COMMENT, null, null) > 0;
        }
        return flag;
    }
}
