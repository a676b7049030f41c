/*
 * Maps SysMsg objects to the SYS_MSG SQLite table through greenDAO's AbstractDao, with an
 * autoincrementing long id as the key. createTable and dropTable manage the schema, bindValues
 * writes an entity into a statement, and the readEntity methods read a cursor row back. Each of
 * them uses the column order _id, content, type, time, isread. After an insert,
 * updateKeyAfterInsert copies the row id that the database chose back into the entity.
 */
package com.weltevan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SYS_MSG". System messages, newest with the highest id.
 */
public class SysMsgDao extends AbstractDao<SysMsg, Long> {

    public static final String TABLENAME = "SYS_MSG";

    /**
     * Properties of entity SysMsg, for QueryBuilder and for the column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 give the column order; bind indexes are these plus one, and cursor
         * positions are these added to the offset that is passed in.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property Isread = new Property(4, String.class, "isread", false, "ISREAD");
    };

    public SysMsgDao(DaoConfig config) {
        super(config);
    }

    public SysMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that only grow and are never reused after a
        // delete.
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"TYPE\" TEXT," + // 2: type
                "\"TIME\" TEXT," + // 3: time
                "\"ISREAD\" TEXT);"); // 4: isread
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SysMsg entity) {
        // Clearing makes every field skipped below for being null go in as NULL rather than keep
        // an earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A new message has a null id, so parameter 1 stays NULL and SQLite picks the next
        // autoincrement id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
 
        String isread = entity.getIsread();
        if (isread != null) {
            stmt.bindString(5, isread);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the same position readEntity uses for id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SysMsg readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL column as a Java null instead of a default number; the
        // argument order must follow the SysMsg constructor.
        SysMsg entity = new SysMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // isread
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SysMsg entity, int offset) {
        // Overwrites every field of an existing object, including its id, with the row at the
        // given offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsread(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected Long updateKeyAfterInsert(SysMsg entity, long rowId) {
        // The row id SQLite assigned is written back so later updates and deletes find the same
        // row. On a new table, three inserts get ids 1, 2 and 3; if 3 is then deleted, the next
        // insert still gets 4.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SysMsg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
