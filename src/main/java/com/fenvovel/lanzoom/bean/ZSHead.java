/*
 * greenDAO entity pairing a head string with a headtime value that also serves as the key for a
 * lazily loaded ZSSendRecord. A DaoSession attached through __setDaoSession supplies both this
 * entity's own DAO, used by delete, update and refresh, and the ZSSendRecord DAO used to resolve
 * the relation. The cached record stays valid only while headtime equals the key it was loaded
 * with.
 */
package com.fenvovel.lanzoom.bean;

import com.fenvovel.lanzoom.dao.DaoSession;
import com.fenvovel.lanzoom.dao.ZSHeadDao;
import com.fenvovel.lanzoom.dao.ZSSendRecordDao;

import de.greenrobot.dao.DaoException;

/**
 * 每次发送的头文件
 */
public class ZSHead{
    private String head;
    private Long headtime;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ZSHeadDao myDao;

    private ZSSendRecord zSSendRecord;
    /**
     * headtime value that the cached zSSendRecord was loaded or set with; null means nothing is
     * cached.
     */
    private Long zSSendRecord__resolvedKey;

    public ZSHead() {

    }

    public ZSHead(String head, Long headtime) {
        this.head = head;
        this.headtime = headtime;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getZSHeadDao() : null;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public Long getHeadtime() {
        return headtime;
    }

    public void setHeadtime(Long headtime) {
        this.headtime = headtime;
    }

    /** To-one relationship, resolved on first access. */
    public ZSSendRecord getZSSendRecord() {
        // Reloads whenever headtime differs from the cached key: with a cached key of 100,
        // setHeadtime(200) makes the next call load record 200. A detached entity throws only when
        // a load is needed, so a cached record is still returned without a session.
        Long __key = this.headtime;
        if (zSSendRecord__resolvedKey == null || !zSSendRecord__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ZSSendRecordDao targetDao = daoSession.getZSSendRecordDao();
            ZSSendRecord zSSendRecordNew = targetDao.load(__key);
            // The load runs outside the lock; only the record and its key are swapped together
            // under it.
            synchronized (this) {
                zSSendRecord = zSSendRecordNew;
            	zSSendRecord__resolvedKey = __key;
            }
        }
        return zSSendRecord;
    }

    public void setZSSendRecord(ZSSendRecord zSSendRecord) {
        synchronized (this) {
            this.zSSendRecord = zSSendRecord;
            // headtime follows the record's origin_time, and the resolved key is set too, so the
            // next get returns this record without loading; a null record clears headtime.
            headtime = zSSendRecord == null ? null : zSSendRecord.getOrigin_time();
            zSSendRecord__resolvedKey = headtime;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
}
