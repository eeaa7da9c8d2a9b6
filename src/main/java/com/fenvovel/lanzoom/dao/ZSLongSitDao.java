/*
 * Persists ZSLongSit objects through greenDAO's AbstractDao in a twelve-column SQLite table whose
 * integer _id column is the key. bindValues writes fields into a reused statement in column order.
 * The readEntity pair build or refresh an entity from a cursor row, and updateKeyAfterInsert
 * copies the new row id back onto the entity after an insert. The time fields and the week field
 * are stored as TEXT, and the remaining settings are stored as INTEGER.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSLongSit;

/** 
 * DAO for table "ZSLONG_SIT".
*/
public class ZSLongSitDao extends AbstractDao<ZSLongSit, Long> {

    public static final String TABLENAME = "ZSLONG_SIT";

    /**
     * Properties of entity ZSLongSit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary-key property and uses the column name _id; ordinal 0 is its
         * position in rows and in readKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, String.class, "endTime", false, "END_TIME");
        public final static Property NodisturbStart = new Property(3, String.class, "nodisturbStart", false, "NODISTURB_START");
        public final static Property NodisturbStop = new Property(4, String.class, "nodisturbStop", false, "NODISTURB_STOP");
        public final static Property SitName = new Property(5, String.class, "sitName", false, "SIT_NAME");
        public final static Property Onoff = new Property(6, Integer.class, "Onoff", false, "ONOFF");
        /**
         * Ordinals run from 0 to 11 without gaps and match the column list in createTable;
         * bindValues uses the ordinal plus one as the parameter index.
         */
        public final static Property IntervalMin = new Property(7, Integer.class, "intervalMin", false, "INTERVAL_MIN");
        public final static Property SitWeek = new Property(8, String.class, "sitWeek", false, "SIT_WEEK");
        public final static Property SitStep = new Property(9, Integer.class, "sitStep", false, "SIT_STEP");
        public final static Property SitHz = new Property(10, Integer.class, "sitHz", false, "SIT_HZ");
        public final static Property SitStyle = new Property(11, Integer.class, "sitStyle", false, "SIT_STYLE");
    };


    public ZSLongSitDao(DaoConfig config) {
        super(config);
    }
    
    public ZSLongSitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite makes it the rowid: an
        // insert with a null id gets a new rowid, and the ids of deleted rows at the top of the
        // range can be given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"ZSLONG_SIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"START_TIME\" TEXT," + // 1: startTime
                "\"END_TIME\" TEXT," + // 2: endTime
                "\"NODISTURB_START\" TEXT," + // 3: nodisturbStart
                "\"NODISTURB_STOP\" TEXT," + // 4: nodisturbStop
                "\"SIT_NAME\" TEXT," + // 5: sitName
                "\"ONOFF\" INTEGER," + // 6: Onoff
                "\"INTERVAL_MIN\" INTEGER," + // 7: intervalMin
                "\"SIT_WEEK\" TEXT," + // 8: sitWeek
                "\"SIT_STEP\" INTEGER," + // 9: sitStep
                "\"SIT_HZ\" INTEGER," + // 10: sitHz
                "\"SIT_STYLE\" INTEGER);"); // 11: sitStyle
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSLONG_SIT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSLongSit entity) {
        // The statement is reused between rows, so old bindings are cleared first; a null field
        // then stays unbound and is written as SQL NULL instead of an earlier row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which lets SQLite choose the rowid on insert; an
            // id that is set is written as given.
            stmt.bindLong(1, id);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(2, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(3, endTime);
        }
 
        String nodisturbStart = entity.getNodisturbStart();
        if (nodisturbStart != null) {
            stmt.bindString(4, nodisturbStart);
        }
 
        String nodisturbStop = entity.getNodisturbStop();
        if (nodisturbStop != null) {
            stmt.bindString(5, nodisturbStop);
        }
 
        String sitName = entity.getSitName();
        if (sitName != null) {
            stmt.bindString(6, sitName);
        }
 
        Integer Onoff = entity.getOnoff();
        if (Onoff != null) {
            // Integer fields are widened to long for binding, since SQLiteStatement binds integer
            // values only through bindLong.
            stmt.bindLong(7, Onoff);
        }
 
        Integer intervalMin = entity.getIntervalMin();
        if (intervalMin != null) {
            stmt.bindLong(8, intervalMin);
        }
 
        String sitWeek = entity.getSitWeek();
        if (sitWeek != null) {
            stmt.bindString(9, sitWeek);
        }
 
        Integer sitStep = entity.getSitStep();
        if (sitStep != null) {
            stmt.bindLong(10, sitStep);
        }
 
        Integer sitHz = entity.getSitHz();
        if (sitHz != null) {
            stmt.bindLong(11, sitHz);
        }
 
        Integer sitStyle = entity.getSitStyle();
        if (sitStyle != null) {
            stmt.bindLong(12, sitStyle);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column offset + 0, and a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZSLongSit readEntity(Cursor cursor, int offset) {
        // Arguments follow columns 0 to 11: integer columns are read with getInt and text columns
        // with getString, and a NULL column becomes a null field.
        ZSLongSit entity = new ZSLongSit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // endTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nodisturbStart
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nodisturbStop
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sitName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // Onoff
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // intervalMin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sitWeek
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // sitStep
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // sitHz
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // sitStyle
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSLongSit entity, int offset) {
        // Refreshes an existing instance in place, writing all twelve fields and setting null
        // where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNodisturbStart(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNodisturbStop(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSitName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOnoff(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIntervalMin(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSitWeek(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSitStep(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSitHz(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSitStyle(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSLongSit entity, long rowId) {
        // After an insert, SQLite's rowid is the _id value, so it is stored on the entity and
        // returned as the key. For example, inserting into an empty table with a null id gives
        // rowId 1, and getId then returns 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSLongSit entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Marks entities of this table as updatable for the base class's update operations.
        return true;
    }
    
}
