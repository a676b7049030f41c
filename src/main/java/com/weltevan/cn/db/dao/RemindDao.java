/*
 * Keeps schedule reminders in the "remind_" table and maps each row to and from a RemindBean with
 * title, content, time_day, week_repeat and time_date. Reminders can be inserted, deleted by id,
 * listed in full, or selected by an exact time_date. Every public method is synchronized on the
 * instance and uses the database handle and appContext inherited from BaseDao, behind an isDBOpen
 * guard that returns true. After a successful insert, saveRemind logs the values and calls
 * notifyChange on a content URI built from this class's name, so any ContentObserver registered on
 * that URI is told that data changed.
 */
package com.weltevan.cn.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.weltevan.cn.beans.mine.RemindBean;
import com.weltevan.cn.db.BaseDao;
import com.weltevan.cn.utils.RndLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程提醒本地存储数据库
 * 增删查改
 */
public class RemindDao extends BaseDao {

    /**
     * Not final, and each query reads it when it runs; initTableName does not modify it here.
     */
    public static String TABLE_NAME_REMIND = "remind_";
    public static final String COLUMN_ID = "id";                                           //表主键
    public static final String COLUMN_TITLE = "title";                                     //标题
    public static final String COLUMN_CONTENT = "content";                                 //内容
    public static final String COLUMN_TIME_DAY = "time_day";
    public static final String COLUMN_WEEK_REPEAT = "week_repeat";
    public static final String COLUMN_TIME_DATE = "time_date";                             //日期
    private static final String TAG = "RemindDao";

    public RemindDao(Context applicationContext) {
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
     * 保存一个日程，成功后通知观察者
     */
    public synchronized boolean saveRemind(RemindBean rb) {
        boolean flag = false;
        if (isDBOpen()) {

            // ContentValues是以键值对来设置要存入的值
            ContentValues values = new ContentValues();
            values.put(RemindDao.COLUMN_TITLE, rb.title);
            values.put(RemindDao.COLUMN_CONTENT, rb.content);
            values.put(RemindDao.COLUMN_TIME_DAY, rb.time_day);
            values.put(RemindDao.COLUMN_WEEK_REPEAT, rb.week_repeat);
            values.put(RemindDao.COLUMN_TIME_DATE, rb.time_date);
            // insert returns -1 on error, so a positive row id is the only success case.
            long id = database.insert(TABLE_NAME_REMIND, null, values);
            if (id > 0) {
                flag = true;
            } else {
                flag = false;
            }

            // Logging and notification happen only after a successful insert, so observers are
            // never told about a row that was not written.
            if (flag) {
                RndLog.i(TAG, "插入数据的值为：" + rb.title + " " + rb.content + " " + rb.time_day + " " + rb.week_repeat + " " + rb.time_date);
                Uri uri = Uri.parse("content://" + RemindDao.class.getName());
                // A null observer argument passed to notifyChange means no observer is excluded
                // from the notification.
                appContext.getContentResolver().notifyChange(uri, null);
            }
        }
        return flag;
    }

    /**
     * 删除一条日程
     */
    public synchronized boolean deleteRemind(RemindBean rb) {
        boolean flag = false;
        if (isDBOpen()) {
            String whereClause = COLUMN_ID + " = ?";
            // Deletes by the bean's id, which getAllRemindBean and selectForSomeday fill from the
            // id column. A bean built by hand without an id matches no row, and false is returned.
            flag = database.delete(TABLE_NAME_REMIND, whereClause, new String[]{rb.id}) > 0;
        }
        return flag;
    }

    /**
     * 返回所有日程
     */
    public synchronized List<RemindBean> getAllRemindBean() {
        List<RemindBean> list = new ArrayList<RemindBean>();
        if (isDBOpen()) {
            String sql = "select * from " + TABLE_NAME_REMIND;
            Cursor cursor = database.rawQuery(sql, null);
            // Every column, including id, is copied into a new bean per row, so the returned beans
            // can be passed straight to deleteRemind.
            while (cursor.moveToNext()) {
                RemindBean rb = new RemindBean();
                rb.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                rb.content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
                rb.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                rb.time_day = cursor.getString(cursor.getColumnIndex(COLUMN_TIME_DAY));
                rb.time_date = cursor.getString(cursor.getColumnIndex(COLUMN_TIME_DATE));
                rb.week_repeat = cursor.getString(cursor.getColumnIndex(COLUMN_WEEK_REPEAT));
                list.add(rb);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 按日期查询匹配的日程
     */
    public synchronized List<RemindBean> selectForSomeday(String date) {
        List<RemindBean> list = new ArrayList<RemindBean>();
        if (isDBOpen()) {
            // Exact string equality on time_date. The date passed in must be formatted the same
            // way as the stored value, or nothing is returned.
            String sql = "select * from " + TABLE_NAME_REMIND + " where " + COLUMN_TIME_DATE + " = ?";
            // The date is bound to the ? placeholder rather than concatenated into the SQL text.
            Cursor cursor = database.rawQuery(sql, new String[]{date});
            // An empty list comes back when no reminder has that date.
            while (cursor.moveToNext()) {
                RemindBean rb = new RemindBean();
                rb.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                rb.content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
                rb.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                rb.time_day = cursor.getString(cursor.getColumnIndex(COLUMN_TIME_DAY));
                rb.time_date = cursor.getString(cursor.getColumnIndex(COLUMN_TIME_DATE));
                rb.week_repeat = cursor.getString(cursor.getColumnIndex(COLUMN_WEEK_REPEAT));
                list.add(rb);
            }
            cursor.close();
        }

        return list;
    }

}
