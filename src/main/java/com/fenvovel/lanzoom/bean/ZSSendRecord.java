package com.fenvovel.lanzoom.bean;

import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.DaoSession;
import com.fenvovel.lanzoom.dao.ZSSendRecordDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * greenDAO entity whose related ZSHead rows are fetched by origin_time. The session fields are
 * transient. After deserialization, getList falls back to the DBHelper session, while delete,
 * update and refresh throw until __setDaoSession is called again.
 */
public class ZSSendRecord implements Serializable {

    /**
     * getList uses this value as the key for the ZSHead query, so changing it changes which rows
     * the next load returns. A list that is already loaded stays as it is until resetList clears
     * it.
     */
    private Long origin_time;//原始时间，不要改变
    private String send_time;//数据上传时间
    private String map_url;
    private Integer is_send;
    private String addr_name;
    private String w_data;
    private String j_data;
    private Integer num;


    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ZSSendRecordDao myDao;

    private List<ZSHead> list;

    public ZSSendRecord() {
    }

    public ZSSendRecord(Long origin_time) {
        this.origin_time = origin_time;
    }

    public ZSSendRecord(Long origin_time, String send_time, String map_url, Integer is_send, String addr_name, String w_data, String j_data, Integer num) {
        this.origin_time = origin_time;
        this.send_time = send_time;
        this.map_url = map_url;
        this.is_send = is_send;
        this.addr_name = addr_name;
        this.w_data = w_data;
        this.j_data = j_data;
        this.num = num;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, and then delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getZSSendRecordDao() : null;
    }

    public Long getOrigin_time() {
        return origin_time;
    }

    public void setOrigin_time(Long origin_time) {
        this.origin_time = origin_time;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getMap_url() {
        return map_url;
    }

    public void setMap_url(String map_url) {
        this.map_url = map_url;
    }

    public String getAddr_name() {
        return addr_name;
    }

    public void setAddr_name(String addr_name) {
        this.addr_name = addr_name;
    }

    public Integer getIs_send() {
        return is_send;
    }

    public void setIs_send(Integer is_send) {
        this.is_send = is_send;
    }

    public String getW_data() {
        return w_data;
    }

    public void setW_data(String w_data) {
        this.w_data = w_data;
    }

    public String getJ_data() {
        return j_data;
    }

    public void setJ_data(String j_data) {
        this.j_data = j_data;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ZSHead> getList() {
        if (list == null) {
            // A detached instance borrows the shared session here. Only daoSession is set, so
            // myDao stays null and the active-entity methods still throw.
            if(daoSession == null){
                daoSession = DBHelper.getInstance().getDaoSession();
            }
            // The query runs outside the lock, so two threads can both query. The first result
            // stored wins and the other is dropped.
            List<ZSHead> listNew = daoSession.getZSHeadDao()._queryZSSendRecord_List(origin_time);
            synchronized (this) {
                if (list == null) {
                    list = listNew;
                }
            }
        }
        return list;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetList() {
        // Synchronized on the same monitor as the assignment in getList, so a reset cannot
        // interleave with it.
        list = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
