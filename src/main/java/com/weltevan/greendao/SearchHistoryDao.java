/*
 * Maps SearchHistory objects to the SEARCH_HISTORY SQLite table through greenDAO's AbstractDao,
 * keyed by the keyword string. createTable and dropTable manage the schema, bindValues writes an
 * entity into a prepared statement, and the two readEntity methods turn a cursor row back into an
 * entity. All of them rely on one column order: keyword, time, count. That order must stay the
 * same in Properties, the CREATE TABLE text, the bind indexes and the cursor offsets.
 */
package com.weltevan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY". One row per search keyword.
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, String> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory, for QueryBuilder and for the column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's place in that order: the bind index in bindValues is the
         * ordinal plus one, and the cursor position is the ordinal added to the offset greenDAO
         * passes in.
         */
        public final static Property Keyword = new Property(0, String.class, "keyword", true, "KEYWORD");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property Count = new Property(2, Long.class, "count", false, "COUNT");
    };

    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"KEYWORD\" TEXT PRIMARY KEY NOT NULL ," + // 0: keyword
                "\"TIME\" INTEGER," + // 1: time
                "\"COUNT\" INTEGER);"); // 2: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Clearing first means that any field skipped below because it is null goes in as NULL,
        // not as a value left over from an earlier bind.
        stmt.clearBindings();
 
        String keyword = entity.getKeyword();
        // A null keyword leaves the NOT NULL primary key as NULL, so SQLite rejects the insert.
        if (keyword != null) {
            stmt.bindString(1, keyword);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
 
        Long count = entity.getCount();
        if (count != null) {
            stmt.bindLong(3, count);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 0 is the keyword, the same position readEntity reads it from.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL column as a Java null instead of letting getLong turn it
        // into a number.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // keyword
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setKeyword(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCount(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    @Override
    protected String updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // The key is the keyword itself, so the SQLite row id from the insert is ignored and the
        // entity is left unchanged.
        return entity.getKeyword();
    }

    @Override
    public String getKey(SearchHistory entity) {
        if(entity != null) {
            return entity.getKeyword();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
