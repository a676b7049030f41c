/*
 * Maps FilterWords objects to the FILTER_WORDS SQLite table through greenDAO's AbstractDao, with
 * an auto-assigned long id and one text column. bindValues fills statements, readKey and
 * readEntity read rows back, and updateKeyAfterInsert copies the new id into the entity. The
 * Properties ordinals, the CREATE TABLE order, the bind indices and the cursor offsets must stay
 * in step.
 */
package com.weltevan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FILTER_WORDS". The chat filter words from the server, one per row.
 */
public class FilterWordsDao extends AbstractDao<FilterWords, Long> {

    public static final String TABLENAME = "FILTER_WORDS";

    /**
     * Properties of entity FilterWords, for QueryBuilder and for the column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilterWords = new Property(1, String.class, "filterWords", false, "FILTER_WORDS");
    };

    public FilterWordsDao(DaoConfig config) {
        super(config);
    }

    public FilterWordsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The word column is not unique, so the same word can be stored in several rows.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_WORDS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILTER_WORDS\" TEXT);"); // 1: filterWords
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_WORDS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FilterWords entity) {
        // Clearing first leaves a skipped null field as NULL; a null id lets SQLite assign the
        // next row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String filterWords = entity.getFilterWords();
        if (filterWords != null) {
            stmt.bindString(2, filterWords);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FilterWords readEntity(Cursor cursor, int offset) {
        FilterWords entity = new FilterWords( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // filterWords
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FilterWords entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilterWords(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected Long updateKeyAfterInsert(FilterWords entity, long rowId) {
        // INTEGER PRIMARY KEY aliases SQLite's rowid, so rowId is the new _id; storing it lets
        // later updates and deletes by key find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FilterWords entity) {
        // A null entity yields a null key.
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
