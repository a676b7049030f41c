/*
 * Maps VideoPlayHistory objects to the VIDEO_PLAY_HISTORY SQLite table through greenDAO's
 * AbstractDao, using the album id string as the key. createTable and dropTable manage the schema,
 * and bindValues writes the eleven fields into a statement. readEntity either builds a new entity
 * or refreshes an existing one from a cursor row. Every one of these uses the same column order,
 * starting with album_id at 0 and ending with total_set at 10.
 */
package com.weltevan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_PLAY_HISTORY". One row per album, keyed by album_id, holding the last video played in it.
 */
public class VideoPlayHistoryDao extends AbstractDao<VideoPlayHistory, String> {

    public static final String TABLENAME = "VIDEO_PLAY_HISTORY";

    /**
     * Properties of entity VideoPlayHistory, for QueryBuilder and for the column names.
     */
    public static class Properties {
        /**
         * Album_id is the only primary-key property, so every entity with the same album id maps
         * to the same single row.
         */
        public final static Property Album_id = new Property(0, String.class, "album_id", true, "ALBUM_ID");
        public final static Property Video_id = new Property(1, String.class, "video_id", false, "VIDEO_ID");
        public final static Property Video_play_url = new Property(2, String.class, "video_play_url", false, "VIDEO_PLAY_URL");
        public final static Property Recent_play_date = new Property(3, Long.class, "recent_play_date", false, "RECENT_PLAY_DATE");
        public final static Property Video_time = new Property(4, Long.class, "video_time", false, "VIDEO_TIME");
        /**
         * The position is an Integer stored in an INTEGER column. It is written with bindLong,
         * which widens it, and read back with getInt, so the stored value must fit in an int.
         */
        public final static Property Video_play_position = new Property(5, Integer.class, "video_play_position", false, "VIDEO_PLAY_POSITION");
        public final static Property Video_img = new Property(6, String.class, "video_img", false, "VIDEO_IMG");
        public final static Property Video_name = new Property(7, String.class, "video_name", false, "VIDEO_NAME");
        public final static Property Has_next = new Property(8, String.class, "has_next", false, "HAS_NEXT");
        public final static Property Current_set = new Property(9, String.class, "current_set", false, "CURRENT_SET");
        public final static Property Total_set = new Property(10, String.class, "total_set", false, "TOTAL_SET");
    };

    public VideoPlayHistoryDao(DaoConfig config) {
        super(config);
    }

    public VideoPlayHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns follow the Properties ordinals 0 to 10. A new column has to be added in the
        // same place here, in Properties, in bindValues and in both readEntity methods. If it goes
        // at the end, it takes ordinal 11, bind index 12 and cursor position offset + 11.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PLAY_HISTORY\" (" + //
                "\"ALBUM_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: album_id
                "\"VIDEO_ID\" TEXT," + // 1: video_id
                "\"VIDEO_PLAY_URL\" TEXT," + // 2: video_play_url
                "\"RECENT_PLAY_DATE\" INTEGER," + // 3: recent_play_date
                "\"VIDEO_TIME\" INTEGER," + // 4: video_time
                "\"VIDEO_PLAY_POSITION\" INTEGER," + // 5: video_play_position
                "\"VIDEO_IMG\" TEXT," + // 6: video_img
                "\"VIDEO_NAME\" TEXT," + // 7: video_name
                "\"HAS_NEXT\" TEXT," + // 8: has_next
                "\"CURRENT_SET\" TEXT," + // 9: current_set
                "\"TOTAL_SET\" TEXT);"); // 10: total_set
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PLAY_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VideoPlayHistory entity) {
        // Clearing makes each field skipped below for being null go in as NULL rather than keep a
        // value from an earlier bind.
        stmt.clearBindings();
 
        String album_id = entity.getAlbum_id();
        // A null album id leaves the NOT NULL primary key as NULL, so SQLite rejects the insert.
        if (album_id != null) {
            stmt.bindString(1, album_id);
        }
 
        String video_id = entity.getVideo_id();
        if (video_id != null) {
            stmt.bindString(2, video_id);
        }
 
        String video_play_url = entity.getVideo_play_url();
        if (video_play_url != null) {
            stmt.bindString(3, video_play_url);
        }
 
        Long recent_play_date = entity.getRecent_play_date();
        if (recent_play_date != null) {
            stmt.bindLong(4, recent_play_date);
        }
 
        Long video_time = entity.getVideo_time();
        if (video_time != null) {
            stmt.bindLong(5, video_time);
        }
 
        Integer video_play_position = entity.getVideo_play_position();
        if (video_play_position != null) {
            // The Integer is unboxed to an int and widened to the long that bindLong takes;
            // position 125000 is stored as 125000.
            stmt.bindLong(6, video_play_position);
        }
 
        String video_img = entity.getVideo_img();
        if (video_img != null) {
            stmt.bindString(7, video_img);
        }
 
        String video_name = entity.getVideo_name();
        if (video_name != null) {
            stmt.bindString(8, video_name);
        }
 
        String has_next = entity.getHas_next();
        if (has_next != null) {
            stmt.bindString(9, has_next);
        }
 
        String current_set = entity.getCurrent_set();
        if (current_set != null) {
            stmt.bindString(10, current_set);
        }
 
        String total_set = entity.getTotal_set();
        if (total_set != null) {
            stmt.bindString(11, total_set);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 0 is the album id, the same position both readEntity methods read it from.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public VideoPlayHistory readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the column order. Each isNull check turns a NULL
        // column into a Java null instead of a 0 or an empty value.
        VideoPlayHistory entity = new VideoPlayHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // album_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // video_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // video_play_url
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // recent_play_date
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // video_time
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // video_play_position
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // video_img
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // video_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // has_next
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // current_set
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // total_set
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoPlayHistory entity, int offset) {
        // Overwrites all eleven fields of an existing object, including the key, with the row at
        // the given offset.
        entity.setAlbum_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVideo_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideo_play_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecent_play_date(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setVideo_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVideo_play_position(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setVideo_img(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideo_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHas_next(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCurrent_set(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTotal_set(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected String updateKeyAfterInsert(VideoPlayHistory entity, long rowId) {
        // The key is the album id itself, so the SQLite row id from the insert is ignored and the
        // entity is left unchanged.
        return entity.getAlbum_id();
    }

    @Override
    public String getKey(VideoPlayHistory entity) {
        // A null entity has no key and returns null instead of throwing.
        if(entity != null) {
            return entity.getAlbum_id();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
