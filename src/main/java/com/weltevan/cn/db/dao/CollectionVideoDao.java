/*
 * Keeps video favourites in the "collectionvideodao" table, where each row holds a videoid and a
 * status string next to the id key. Rows can be inserted, looked up by id, listed in full, have
 * their status updated or be deleted by videoid, or all be deleted. Every public method is
 * synchronized on the instance and uses the database handle inherited from BaseDao. The isDBOpen
 * guard returns true, so each method always reaches the database. The maps from the two lookups
 * use different key names, so callers must read the keys each one sets.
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
 * 视频收藏本地存储数据库
 * 增删查改
 */
public class CollectionVideoDao extends BaseDao {

    /**
     * Not final, and each query reads it when it runs, so a reassignment changes which table later
     * calls use.
     */
    public static String TABLE_NAME_COLLECTIONVIDEO = "collectionvideodao";
    public static final String COLUMN_ID = "id";                                           //表主键
    public static final String COLUMN_VIDEOID = "videoid";                                 //视频id
    public static final String COLUMN_STATUS = "status";                                   //收藏状态
    private static final String TAG = "System";

    public CollectionVideoDao(Context applicationContext) {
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
     * 保存视频收藏
     */
    public synchronized boolean saveCollection(Map<String, String> collectionvideo) {
        boolean flag = false;
        if (isDBOpen()) {
            ContentValues values = new ContentValues();
            // Reads the "videoid" and "status" keys from the caller's map; a missing key is stored
            // as SQL NULL.
            values.put(COLUMN_VIDEOID, collectionvideo.get("videoid"));
            values.put(COLUMN_STATUS, collectionvideo.get("status"));
            long id = database.insert(TABLE_NAME_COLLECTIONVIDEO, null, values);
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
    public synchronized Map<String, String> getCollection(String pid) {
        Map<String, String> map = new HashMap<String, String>();
        if (isDBOpen()) {
            String sql = "SELECT * FROM " + TABLE_NAME_COLLECTIONVIDEO + " WHERE " + COLUMN_ID + " = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{pid});
            // moveToFirst with the break reads at most the first matching row; with no match the
            // loop body never runs and an empty map is returned.
            while (cursor.moveToFirst()) {
                String id = cursor.getString(
                        cursor.getColumnIndex(COLUMN_ID));

                String videoid = cursor.getString(
                        cursor.getColumnIndex(COLUMN_VIDEOID));

                String status = cursor.getString(
                        cursor.getColumnIndex(COLUMN_STATUS));

                map.put(COLUMN_ID, id);
                // In this map the video id is stored under "wishid" and the status under
                // "commentid". getAllCollection uses "videoid" and "status" instead, so callers
                // must use the keys that match the method they called.
                map.put("wishid", videoid);
                map.put("commentid", status);
                break;
            }
            cursor.close();
        }
        return map;
    }

    /**
     * 查询全部收藏
     */
    public synchronized List<Map> getAllCollection() {
        List<Map> list = new ArrayList<Map>();
        if (isDBOpen()) {                                                                      //查询全部
            String sql = "SELECT * FROM " + TABLE_NAME_COLLECTIONVIDEO;
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(
                        cursor.getColumnIndex(COLUMN_ID));

                String videoid = cursor.getString(
                        cursor.getColumnIndex(COLUMN_VIDEOID));

                String status = cursor.getString(
                        cursor.getColumnIndex(COLUMN_STATUS));
                // Here each row's map holds "id", "videoid" and "status", so list entries can be
                // matched back to rows.
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                map.put("videoid", videoid);
                map.put("status", status);
                list.add(map);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 修改
     */
    public synchronized boolean updateCollection(String pid, String content) {
        boolean flag = false;
        if (isDBOpen()) {                                                                                  //按视频id更新收藏状态
            ContentValues values = new ContentValues();
            // pid serves both as the new videoid and as the where argument, so the videoid stays
            // the same and only the status changes. For example, updateCollection("7", "1") sets
            // status to "1" on every row whose videoid is "7".
            values.put(COLUMN_VIDEOID, pid);
            values.put(COLUMN_STATUS, content);
            String whereClause = COLUMN_VIDEOID + " = ?";
            // Returns true only if at least one row matched. A video with no row is not inserted,
            // so a first favourite has to go through saveCollection.
            flag = database.update(TABLE_NAME_COLLECTIONVIDEO, values, whereClause,
                    new String[]{pid}) > 0;
        }
        return flag;
    }

    /**
     * 按视频id删除
     */
    public synchronized boolean deleteCollection(String pid) {
        boolean flag = false;
        if (isDBOpen()) {
            // Deletes by videoid, not by the id key, so every row for that video is removed.
            String whereClause = COLUMN_VIDEOID + " = ?";
            flag = database.delete(TABLE_NAME_COLLECTIONVIDEO, whereClause,
                    new String[]{pid}) > 0;
        }
        return flag;
    }

    /**
     * 删除全部
     */
    public synchronized boolean deleteAllCollection() {
        boolean flag = false;
        if (isDBOpen()) {
            // A null where clause removes all rows.
            flag = database.delete(TABLE_NAME_COLLECTIONVIDEO, null, null) > 0;
        }
        return flag;
    }
}
