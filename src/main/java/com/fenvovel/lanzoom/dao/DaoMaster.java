/*
 * Central greenDAO entry point for the local database: it registers each DAO class so sessions can
 * be opened over one SQLiteDatabase, and offers static helpers that create or drop all of those
 * tables. OpenHelper ties table creation to SQLiteOpenHelper's first open at SCHEMA_VERSION, and
 * DevOpenHelper handles any version change by dropping and recreating everything. The DAO lists in
 * createAllTables, dropAllTables and the constructor name the same classes in the same order, so a
 * new DAO has to be added to all three.
 */
package com.fenvovel.lanzoom.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and to the base DaoMaster; raising it makes an existing database
     * go through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * With ifNotExists false an already existing table is an error; onCreate passes false because
     * it runs only on a database with no tables yet.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists){
        ZSUserDao.createTable(db, ifNotExists);
        ZSFunctionDao.createTable(db, ifNotExists);
        FenvoVelZoneDao.createTable(db, ifNotExists);
        ZSShakeDao.createTable(db, ifNotExists);
        ZSLocationDao.createTable(db, ifNotExists);
        FenvoVelPieceDao.createTable(db, ifNotExists);
        FenvoVelAlarmDao.createTable(db, ifNotExists);
        ZSLongSitDao.createTable(db, ifNotExists);
        ZSCallRejectDao.createTable(db, ifNotExists);
        ZSStepDao.createTable(db, ifNotExists);
        ZSConnectHistoryDao.createTable(db, ifNotExists);
        ZSSchedulerInfoDao.createTable(db, ifNotExists);
        ZSSendRecordDao.createTable(db, ifNotExists);
        ZSHeadDao.createTable(db, ifNotExists);
        ZSFriendDao.createTable(db, ifNotExists);
        ZSSchedulerInfo2Dao.createTable(db, ifNotExists);
        ZSBatteryHistoryDao.createTable(db, ifNotExists);
        FenvoVelAlarm2Dao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists true a table missing from the old schema is skipped instead of failing the
     * drop.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists){
        ZSUserDao.dropTable(db, ifExists);
        ZSFunctionDao.dropTable(db, ifExists);
        FenvoVelZoneDao.dropTable(db, ifExists);
        ZSShakeDao.dropTable(db, ifExists);
        ZSLocationDao.dropTable(db, ifExists);
        FenvoVelPieceDao.dropTable(db, ifExists);
        FenvoVelAlarmDao.dropTable(db, ifExists);
        ZSLongSitDao.dropTable(db, ifExists);
        ZSCallRejectDao.dropTable(db, ifExists);
        ZSStepDao.dropTable(db, ifExists);
        ZSConnectHistoryDao.dropTable(db, ifExists);
        ZSSchedulerInfoDao.dropTable(db, ifExists);
        ZSSendRecordDao.dropTable(db, ifExists);
        ZSHeadDao.dropTable(db, ifExists);
        ZSFriendDao.dropTable(db, ifExists);
        ZSSchedulerInfo2Dao.dropTable(db, ifExists);
        ZSBatteryHistoryDao.dropTable(db, ifExists);
        FenvoVelAlarm2Dao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because it supplies only onCreate; subclasses must decide what onUpgrade does.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every row in every table is lost, whatever the old and new versions are; onCreate
            // then rebuilds the tables empty.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass adds that DAO's configuration to daoConfigMap, which every session
     * made by newSession shares.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ZSUserDao.class);
        registerDaoClass(ZSFunctionDao.class);
        registerDaoClass(FenvoVelZoneDao.class);
        registerDaoClass(ZSShakeDao.class);
        registerDaoClass(ZSLocationDao.class);
        registerDaoClass(FenvoVelPieceDao.class);
        registerDaoClass(FenvoVelAlarmDao.class);
        registerDaoClass(ZSLongSitDao.class);
        registerDaoClass(ZSCallRejectDao.class);
        registerDaoClass(ZSStepDao.class);
        registerDaoClass(ZSConnectHistoryDao.class);
        registerDaoClass(ZSSchedulerInfoDao.class);
        registerDaoClass(ZSSendRecordDao.class);
        registerDaoClass(ZSHeadDao.class);
        registerDaoClass(ZSFriendDao.class);
        registerDaoClass(ZSSchedulerInfo2Dao.class);
        registerDaoClass(ZSBatteryHistoryDao.class);
        registerDaoClass(FenvoVelAlarm2Dao.class);
    }
    
    /**
     * Session scope keeps one entity instance per key for the life of the returned session;
     * another newSession call starts a separate cache.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
