/*
 * Builds one database session that owns a DAO for each of eighteen entity tables and hands them
 * out through getters. The constructor works in three passes: it copies each DAO's configuration
 * from the supplied map and gives the copy an identity scope of the requested type, then builds
 * every DAO from its copy with this session as owner, then registers each DAO under its entity
 * class. All of this state is final and set once. clear() later empties the per-table caches that
 * those identity scopes hold.
 */
package com.fenvovel.lanzoom.dao;

import android.database.sqlite.SQLiteDatabase;

import com.fenvovel.lanzoom.bean.ZSBatteryHistory;
import com.fenvovel.lanzoom.bean.ZSCallReject;
import com.fenvovel.lanzoom.bean.ZSConnectHistory;
import com.fenvovel.lanzoom.bean.ZSFriend;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.bean.ZSHead;
import com.fenvovel.lanzoom.bean.ZSLocation;
import com.fenvovel.lanzoom.bean.ZSLongSit;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo2;
import com.fenvovel.lanzoom.bean.ZSSendRecord;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;
import com.fenvovel.lanzoom.bean.FenvoVelPiece;
import com.fenvovel.lanzoom.bean.FenvoVelZone;
import com.fenvovel.lanzoom.bean.ZSUser;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * One configuration per table, each a copy of the map's entry. The identity scope is installed
     * on this copy, leaving the map's entry untouched. clear() reaches each cache only through
     * these fields.
     */
    private final DaoConfig zSUserDaoConfig;
    private final DaoConfig zSFunctionDaoConfig;
    private final DaoConfig fenvoVelZoneDaoConfig;
    private final DaoConfig zSShakeDaoConfig;
    private final DaoConfig zSLocationDaoConfig;
    private final DaoConfig fenvoVelPieceDaoConfig;
    private final DaoConfig fenvoVelAlarmDaoConfig;
    private final DaoConfig zSLongSitDaoConfig;
    private final DaoConfig zSCallRejectDaoConfig;
    private final DaoConfig zSStepDaoConfig;
    private final DaoConfig zSConnectHistoryDaoConfig;
    private final DaoConfig zSSchedulerInfoDaoConfig;
    private final DaoConfig zSSendRecordDaoConfig;
    private final DaoConfig zSHeadDaoConfig;
    private final DaoConfig zSFriendDaoConfig;
    private final DaoConfig zSSchedulerInfo2DaoConfig;
    private final DaoConfig zSBatteryHistoryDaoConfig;
    private final DaoConfig fenvoVelAlarm2DaoConfig;

    /**
     * Each DAO wraps the matching configuration above and keeps a reference back to this session.
     * They are built only after every configuration has its identity scope.
     */
    private final ZSUserDao zSUserDao;
    private final ZSFunctionDao zSFunctionDao;
    private final FenvoVelZoneDao fenvoVelZoneDao;
    private final ZSShakeDao zSShakeDao;
    private final ZSLocationDao zSLocationDao;
    private final FenvoVelPieceDao fenvoVelPieceDao;
    private final FenvoVelAlarmDao fenvoVelAlarmDao;
    private final ZSLongSitDao zSLongSitDao;
    private final ZSCallRejectDao zSCallRejectDao;
    private final ZSStepDao zSStepDao;
    private final ZSConnectHistoryDao zSConnectHistoryDao;
    private final ZSSchedulerInfoDao zSSchedulerInfoDao;
    private final ZSSendRecordDao zSSendRecordDao;
    private final ZSHeadDao zSHeadDao;
    private final ZSFriendDao zSFriendDao;
    private final ZSSchedulerInfo2Dao zSSchedulerInfo2Dao;
    private final ZSBatteryHistoryDao zSBatteryHistoryDao;
    private final FenvoVelAlarm2Dao fenvoVelAlarm2Dao;

    /**
     * db is the open database that every DAO here works on, and type chooses how loaded entities
     * are cached by key. daoConfigMap needs an entry keyed by each of the eighteen DAO classes: a
     * missing entry makes get return null, and the following clone call then throws a
     * NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database so that its generic insert, update, load and delete
        // calls run against it.
        super(db);

        // The clone comes before initIdentityScope, so the scope is set on this session's own
        // copy. A second session built from the same map then gets its own cache instead of
        // sharing this one.
        zSUserDaoConfig = daoConfigMap.get(ZSUserDao.class).clone();
        zSUserDaoConfig.initIdentityScope(type);

        zSFunctionDaoConfig = daoConfigMap.get(ZSFunctionDao.class).clone();
        zSFunctionDaoConfig.initIdentityScope(type);

        fenvoVelZoneDaoConfig = daoConfigMap.get(FenvoVelZoneDao.class).clone();
        fenvoVelZoneDaoConfig.initIdentityScope(type);

        zSShakeDaoConfig = daoConfigMap.get(ZSShakeDao.class).clone();
        zSShakeDaoConfig.initIdentityScope(type);

        zSLocationDaoConfig = daoConfigMap.get(ZSLocationDao.class).clone();
        zSLocationDaoConfig.initIdentityScope(type);

        fenvoVelPieceDaoConfig = daoConfigMap.get(FenvoVelPieceDao.class).clone();
        fenvoVelPieceDaoConfig.initIdentityScope(type);

        fenvoVelAlarmDaoConfig = daoConfigMap.get(FenvoVelAlarmDao.class).clone();
        fenvoVelAlarmDaoConfig.initIdentityScope(type);

        zSLongSitDaoConfig = daoConfigMap.get(ZSLongSitDao.class).clone();
        zSLongSitDaoConfig.initIdentityScope(type);

        zSCallRejectDaoConfig = daoConfigMap.get(ZSCallRejectDao.class).clone();
        zSCallRejectDaoConfig.initIdentityScope(type);

        zSStepDaoConfig = daoConfigMap.get(ZSStepDao.class).clone();
        zSStepDaoConfig.initIdentityScope(type);

        zSConnectHistoryDaoConfig = daoConfigMap.get(ZSConnectHistoryDao.class).clone();
        zSConnectHistoryDaoConfig.initIdentityScope(type);

        zSSchedulerInfoDaoConfig = daoConfigMap.get(ZSSchedulerInfoDao.class).clone();
        zSSchedulerInfoDaoConfig.initIdentityScope(type);

        zSSendRecordDaoConfig = daoConfigMap.get(ZSSendRecordDao.class).clone();
        zSSendRecordDaoConfig.initIdentityScope(type);

        zSHeadDaoConfig = daoConfigMap.get(ZSHeadDao.class).clone();
        zSHeadDaoConfig.initIdentityScope(type);

        zSFriendDaoConfig = daoConfigMap.get(ZSFriendDao.class).clone();
        zSFriendDaoConfig.initIdentityScope(type);

        zSSchedulerInfo2DaoConfig = daoConfigMap.get(ZSSchedulerInfo2Dao.class).clone();
        zSSchedulerInfo2DaoConfig.initIdentityScope(type);

        zSBatteryHistoryDaoConfig = daoConfigMap.get(ZSBatteryHistoryDao.class).clone();
        zSBatteryHistoryDaoConfig.initIdentityScope(type);

        // Adding a table needs a matching step in every block: a config copied here, a DAO
        // constructed, a registerDao call, a clear() line and a getter.
        fenvoVelAlarm2DaoConfig = daoConfigMap.get(FenvoVelAlarm2Dao.class).clone();
        fenvoVelAlarm2DaoConfig.initIdentityScope(type);

        // Each DAO is built from a configuration that is already initialised, so its identity
        // scope is in place before any query can run through it.
        zSUserDao = new ZSUserDao(zSUserDaoConfig, this);
        zSFunctionDao = new ZSFunctionDao(zSFunctionDaoConfig, this);
        fenvoVelZoneDao = new FenvoVelZoneDao(fenvoVelZoneDaoConfig, this);
        zSShakeDao = new ZSShakeDao(zSShakeDaoConfig, this);
        zSLocationDao = new ZSLocationDao(zSLocationDaoConfig, this);
        fenvoVelPieceDao = new FenvoVelPieceDao(fenvoVelPieceDaoConfig, this);
        fenvoVelAlarmDao = new FenvoVelAlarmDao(fenvoVelAlarmDaoConfig, this);
        zSLongSitDao = new ZSLongSitDao(zSLongSitDaoConfig, this);
        zSCallRejectDao = new ZSCallRejectDao(zSCallRejectDaoConfig, this);
        zSStepDao = new ZSStepDao(zSStepDaoConfig, this);
        zSConnectHistoryDao = new ZSConnectHistoryDao(zSConnectHistoryDaoConfig, this);
        zSSchedulerInfoDao = new ZSSchedulerInfoDao(zSSchedulerInfoDaoConfig, this);
        zSSendRecordDao = new ZSSendRecordDao(zSSendRecordDaoConfig, this);
        zSHeadDao = new ZSHeadDao(zSHeadDaoConfig, this);
        zSFriendDao = new ZSFriendDao(zSFriendDaoConfig, this);
        zSSchedulerInfo2Dao = new ZSSchedulerInfo2Dao(zSSchedulerInfo2DaoConfig, this);
        zSBatteryHistoryDao = new ZSBatteryHistoryDao(zSBatteryHistoryDaoConfig, this);
        fenvoVelAlarm2Dao = new FenvoVelAlarm2Dao(fenvoVelAlarm2DaoConfig, this);

        // Registration keys each DAO by its entity class, so the session's generic methods can
        // find the DAO for an entity from its class. Passing an entity of one of these eighteen
        // classes to the session reaches the DAO listed beside it.
        registerDao(ZSUser.class, zSUserDao);
        registerDao(ZSFunction.class, zSFunctionDao);
        registerDao(FenvoVelZone.class, fenvoVelZoneDao);
        registerDao(ZSShake.class, zSShakeDao);
        registerDao(ZSLocation.class, zSLocationDao);
        registerDao(FenvoVelPiece.class, fenvoVelPieceDao);
        registerDao(FenvoVelAlarm.class, fenvoVelAlarmDao);
        registerDao(ZSLongSit.class, zSLongSitDao);
        registerDao(ZSCallReject.class, zSCallRejectDao);
        registerDao(ZSStep.class, zSStepDao);
        registerDao(ZSConnectHistory.class, zSConnectHistoryDao);
        registerDao(ZSSchedulerInfo.class, zSSchedulerInfoDao);
        registerDao(ZSSendRecord.class, zSSendRecordDao);
        registerDao(ZSHead.class, zSHeadDao);
        registerDao(ZSFriend.class, zSFriendDao);
        registerDao(ZSSchedulerInfo2.class, zSSchedulerInfo2Dao);
        registerDao(ZSBatteryHistory.class, zSBatteryHistoryDao);
        registerDao(FenvoVelAlarm2.class, fenvoVelAlarm2Dao);
    }
    
    /**
     * Empties the identity scope of every table, so later loads build fresh objects from the
     * database instead of returning cached instances. Rows on disk are not touched. Objects that
     * callers already hold stay as they are but are no longer the instances returned for their
     * keys.
     */
    public void clear() {
        zSUserDaoConfig.getIdentityScope().clear();
        zSFunctionDaoConfig.getIdentityScope().clear();
        fenvoVelZoneDaoConfig.getIdentityScope().clear();
        zSShakeDaoConfig.getIdentityScope().clear();
        zSLocationDaoConfig.getIdentityScope().clear();
        fenvoVelPieceDaoConfig.getIdentityScope().clear();
        fenvoVelAlarmDaoConfig.getIdentityScope().clear();
        zSLongSitDaoConfig.getIdentityScope().clear();
        zSCallRejectDaoConfig.getIdentityScope().clear();
        zSStepDaoConfig.getIdentityScope().clear();
        zSConnectHistoryDaoConfig.getIdentityScope().clear();
        zSSchedulerInfoDaoConfig.getIdentityScope().clear();
        zSSendRecordDaoConfig.getIdentityScope().clear();
        zSHeadDaoConfig.getIdentityScope().clear();
        zSFriendDaoConfig.getIdentityScope().clear();
        zSSchedulerInfo2DaoConfig.getIdentityScope().clear();
        zSBatteryHistoryDaoConfig.getIdentityScope().clear();
        fenvoVelAlarm2DaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO created in the constructor. Repeated calls give the same
     * instance, whose cache is the one that clear() empties.
     */
    public ZSUserDao getZSUserDao() {
        return zSUserDao;
    }

    public ZSFunctionDao getZSFunctionDao() {
        return zSFunctionDao;
    }

    public FenvoVelZoneDao getFenvoVelZoneDao() {
        return fenvoVelZoneDao;
    }

    public ZSShakeDao getZSShakeDao() {
        return zSShakeDao;
    }

    public ZSLocationDao getZSLocationDao() {
        return zSLocationDao;
    }

    public FenvoVelPieceDao getFenvoVelPieceDao() {
        return fenvoVelPieceDao;
    }

    public FenvoVelAlarmDao getFenvoVelAlarmDao() {
        return fenvoVelAlarmDao;
    }

    public ZSLongSitDao getZSLongSitDao() {
        return zSLongSitDao;
    }

    public ZSCallRejectDao getZSCallRejectDao() {
        return zSCallRejectDao;
    }

    public ZSStepDao getZSStepDao() {
        return zSStepDao;
    }

    public ZSConnectHistoryDao getZSConnectHistoryDao() {
        return zSConnectHistoryDao;
    }

    public ZSSchedulerInfoDao getZSSchedulerInfoDao() {
        return zSSchedulerInfoDao;
    }

    public ZSSendRecordDao getZSSendRecordDao() {
        return zSSendRecordDao;
    }

    public ZSHeadDao getZSHeadDao() {
        return zSHeadDao;
    }

    public ZSFriendDao getZSFriendDao() {
        return zSFriendDao;
    }

    public ZSSchedulerInfo2Dao getZSSchedulerInfo2Dao() {
        return zSSchedulerInfo2Dao;
    }

    public ZSBatteryHistoryDao getZSBatteryHistoryDao() {
        return zSBatteryHistoryDao;
    }

    /**
     * Like the others, this getter only hands out the stored DAO, and it creates nothing on
     * demand.
     */
    public FenvoVelAlarm2Dao getFenvoVelAlarm2Dao() {
        return fenvoVelAlarm2Dao;
    }

}
