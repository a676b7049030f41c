/*
 * Maps CommentPaise objects to rows of the COMMENT_PAISE SQLite table through greenDAO's
 * AbstractDao. DaoMaster calls createTable and dropTable. AbstractDao calls the overrides:
 * bindValues fills insert and update statements, readKey and readEntity turn cursor rows back into
 * objects, and updateKeyAfterInsert puts SQLite's new row id into the entity. Column positions
 * must agree across the Property ordinals, the CREATE TABLE order, the 1-based bind indices and
 * the cursor offsets.
 */
package com.weltevan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COMMENT_PAISE". Comment likes made on this device.
 */
public class CommentPaiseDao extends AbstractDao<CommentPaise, Long> {

    public static final String TABLENAME = "COMMENT_PAISE";

    /**
     * Properties of entity CommentPaise, for QueryBuilder and for the column names.
     */
    public static class Properties {
        /**
         * Primary key in the "_id" column at ordinal 0, the offset that readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Videoid = new Property(1, String.class, "videoid", false, "VIDEOID");
        public final static Property Commentid = new Property(2, String.class, "commentid", false, "COMMENTID");
        public final static Property Userid = new Property(3, String.class, "userid", false, "USERID");
    };

    public CommentPaiseDao(DaoConfig config) {
        super(config);
    }

    public CommentPaiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is unique or required, so the same video, comment and user can appear in more
        // than one row.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_PAISE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VIDEOID\" TEXT," + // 1: videoid
                "\"COMMENTID\" TEXT," + // 2: commentid
                "\"USERID\" TEXT);"); // 3: userid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_PAISE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CommentPaise entity) {
        // Clearing first keeps values from an earlier entity off this statement. A field skipped
        // for being null stays NULL, and a null id lets SQLite pick the next row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String videoid = entity.getVideoid();
        if (videoid != null) {
            stmt.bindString(2, videoid);
        }
 
        String commentid = entity.getCommentid();
        if (commentid != null) {
            stmt.bindString(3, commentid);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(4, userid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; it is not 0 when other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommentPaise readEntity(Cursor cursor, int offset) {
        CommentPaise entity = new CommentPaise( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // videoid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // commentid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CommentPaise entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVideoid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommentid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /**
     * rowId equals _id because an INTEGER PRIMARY KEY column is SQLite's rowid; writing it back
     * lets later updates and deletes by key find the row.
     */
    @Override
    protected Long updateKeyAfterInsert(CommentPaise entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CommentPaise entity) {
        // A null entity gives a null key instead of throwing.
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
