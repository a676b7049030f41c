/*
 * Ties the seven DAO classes to one SQLite database at schema version 1. The static helpers create
 * or drop all seven tables in a fixed order. OpenHelper runs the create step when Android first
 * makes the database file, and DevOpenHelper answers a version change by dropping and recreating
 * everything. The constructor registers each DAO class so that newSession can pass the collected
 * configs to a DaoSession. A new table needs an entry in all three lists.
 */
package com.weltevan.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs and opens sessions on one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file; a higher value
     * makes it call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        VideoPlayHistoryDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        KeyValueDao.createTable(db, ifNotExists);
        SysMsgDao.createTable(db, ifNotExists);
        CommentPaiseDao.createTable(db, ifNotExists);
        FilterWordsDao.createTable(db, ifNotExists);
        RewardInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        VideoPlayHistoryDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        KeyValueDao.dropTable(db, ifExists);
        SysMsgDao.dropTable(db, ifExists);
        CommentPaiseDao.dropTable(db, ifExists);
        FilterWordsDao.dropTable(db, ifExists);
        RewardInfoDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it leaves SQLiteOpenHelper's onUpgrade to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because onCreate runs only for a new, empty database; a table that already
            // existed would make the CREATE fail.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps a missing table from failing the drop; every stored row is lost
            // before onCreate rebuilds the tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Registers every DAO class; DaoSession looks each one up in daoConfigMap.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(VideoPlayHistoryDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(KeyValueDao.class);
        registerDaoClass(SysMsgDao.class);
        registerDaoClass(CommentPaiseDao.class);
        registerDaoClass(FilterWordsDao.class);
        registerDaoClass(RewardInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope hands back the same object for a row that is loaded more than once in this
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
