/*
 * Maps RewardInfo objects to the REWARD_INFO SQLite table. The primary key is the entity's id
 * string, so SQLite generates nothing on insert. bindValues fills insert and update statements,
 * and readKey and readEntity turn cursor rows back into objects. getKey and updateKeyAfterInsert
 * return the entity's id. The Boolean field is the only value not stored as text and goes into an
 * INTEGER column. Column positions must agree across the Properties ordinals, CREATE TABLE, the
 * 1-based bind indices and the cursor offsets.
 */
package com.weltevan.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REWARD_INFO". The gifts from the server, keyed by gift id.
 */
public class RewardInfoDao extends AbstractDao<RewardInfo, String> {

    public static final String TABLENAME = "REWARD_INFO";

    /**
     * Properties of entity RewardInfo, for QueryBuilder and for the column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property IsNewRecord = new Property(1, Boolean.class, "isNewRecord", false, "IS_NEW_RECORD");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Img = new Property(3, String.class, "img", false, "IMG");
        public final static Property Price = new Property(4, String.class, "price", false, "PRICE");
        public final static Property Sort = new Property(5, String.class, "sort", false, "SORT");
        public final static Property GroupMax = new Property(6, String.class, "groupMax", false, "GROUP_MAX");
    };

    public RewardInfoDao(DaoConfig config) {
        super(config);
    }

    public RewardInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as TEXT PRIMARY KEY NOT NULL lets each id appear once and rejects a row with no id.
        // PRICE, SORT and GROUP_MAX are TEXT, so ordering by SORT compares strings: "10" sorts
        // before "9".
        db.execSQL("CREATE TABLE " + constraint + "\"REWARD_INFO\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"IS_NEW_RECORD\" INTEGER," + // 1: isNewRecord
                "\"NAME\" TEXT," + // 2: name
                "\"IMG\" TEXT," + // 3: img
                "\"PRICE\" TEXT," + // 4: price
                "\"SORT\" TEXT," + // 5: sort
                "\"GROUP_MAX\" TEXT);"); // 6: groupMax
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REWARD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RewardInfo entity) {
        // Cleared first so a field skipped for being null is bound as NULL instead of keeping a
        // value from an earlier entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Boolean isNewRecord = entity.getIsNewRecord();
        if (isNewRecord != null) {
            // true is written as 1 and false as 0; null stays NULL.
            stmt.bindLong(2, isNewRecord ? 1L: 0L);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }
 
        String sort = entity.getSort();
        if (sort != null) {
            stmt.bindString(6, sort);
        }
 
        String groupMax = entity.getGroupMax();
        if (groupMax != null) {
            stmt.bindString(7, groupMax);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public RewardInfo readEntity(Cursor cursor, int offset) {
        // A stored 0 reads back as false, any other integer as true, and NULL as null, so all
        // three Boolean states survive a round trip.
        RewardInfo entity = new RewardInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isNewRecord
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sort
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // groupMax
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RewardInfo entity, int offset) {
        // Fills an existing object in place, with the same conversions as the readEntity that
        // builds a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsNewRecord(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSort(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupMax(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected String updateKeyAfterInsert(RewardInfo entity, long rowId) {
        // The rowId that SQLite reports is ignored; the key is the text id already on the entity.
        return entity.getId();
    }

    @Override
    public String getKey(RewardInfo entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Lets AbstractDao update existing rows, matched by their ID.
        return true;
    }

}
