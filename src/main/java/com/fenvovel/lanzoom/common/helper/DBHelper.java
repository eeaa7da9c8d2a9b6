/*
 * Owns the single SQLite helper for the app database and hands out greenDAO DaoMaster and
 * DaoSession objects built on it. getDaoMaster creates the database file and all tables on first
 * use. It reopens the master whenever the underlying database has been closed. Version upgrades
 * pass the DAO classes to MigrationHelper. onCreate is empty because table creation is done
 * through generateMissTables.
 */
package com.fenvovel.lanzoom.common.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltatra.library.utils.APPContextHelper;
import com.fenvovel.lanzoom.dao.DaoMaster;
import com.fenvovel.lanzoom.dao.DaoSession;
import com.fenvovel.lanzoom.dao.ZSConnectHistoryDao;
import com.fenvovel.lanzoom.dao.ZSFriendDao;
import com.fenvovel.lanzoom.dao.ZSHeadDao;
import com.fenvovel.lanzoom.dao.ZSSchedulerInfoDao;
import com.fenvovel.lanzoom.dao.ZSSendRecordDao;
import com.fenvovel.lanzoom.dao.FenvoVelZoneDao;
import com.fenvovel.lanzoom.dao.ZSUserDao;

import java.io.File;

/**
 * 数据库辅助类
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "veltatra";

    public static File dbFile;
    private static DBHelper instance;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DBHelper(Context context) {
        // Version 2 is stored in the database. When an existing file reports a lower version,
        // opening it triggers onUpgrade.
        super(context, DATABASE_NAME, null, 2);
    }

    /**
     * dbFile is set together with the instance. dbAlreadyExits relies on it, so getInstance must
     * run before any existence check.
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(APPContextHelper.getApplicationContext());
            dbFile = APPContextHelper.getApplicationContext().getDatabasePath(DATABASE_NAME);
        }
        return instance;
    }

    public DaoMaster getDaoMaster() {
        // On first run the file does not exist yet. initDB creates it and its tables, and any
        // exception from that step is swallowed, so failures show up only on the next database
        // access.
        if (!dbAlreadyExits()) {
            try {
                // 数据库不存在，直接创建表，不进行迁移
                initDB();
            } catch (Exception e) {
            }
        }
        // Rebuilds the master when none exists or its database has been closed, so callers always
        // get one backed by an open connection.
        if (daoMaster == null || !daoMaster.getDatabase().isOpen()) {
            daoMaster = new DaoMaster(getWritableDatabase());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        daoMaster = getDaoMaster();
        // The session is built once and then reused, even when getDaoMaster later builds a new
        // master.
        if (daoSession == null) {
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public void initDB() throws SQLiteException {
        // Opening the writable database creates the file. That makes the existence check below
        // true on a first run, so tables get created.
        getWritableDatabase();
        if (dbAlreadyExits()) {
            generateMissTables();
        }
    }


    /**
     * 如果表不存在，则创建
     */
    public void generateMissTables() {
        // Creates tables only when no open master exists. If getDaoMaster already built one, this
        // does nothing. The true flag makes creation skip tables that already exist.
        if (daoMaster == null || !daoMaster.getDatabase().isOpen()) {
            daoMaster = new DaoMaster(getWritableDatabase());
            DaoMaster.createAllTables(getWritableDatabase(), true);
        }
    }

    /**
     * 判断数据库文件是否存在
     */
    public boolean dbAlreadyExits() {
        return dbFile.exists();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Seven DAO classes are listed. A table that is not listed here is not passed to the
        // migration.
        MigrationHelper.getInstance().migrate(db,
                ZSConnectHistoryDao.class,
                FenvoVelZoneDao.class,
                ZSSchedulerInfoDao.class,
                ZSSendRecordDao.class,
                ZSHeadDao.class,
                ZSFriendDao.class,
                ZSUserDao.class
        );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }
}
