/*
 * Persists ZSSchedulerInfo2 objects through greenDAO's AbstractDao in an eleven-column SQLite
 * table keyed by an AUTOINCREMENT _id. Date and time parts are separate INTEGER columns, title and
 * time are TEXT, and the isEnd flag is stored as INTEGER 0 or 1. bindValues writes an entity into
 * a reused statement in column order, and the readEntity pair rebuild or refresh it from a cursor
 * row. updateKeyAfterInsert writes the generated id back onto the entity after an insert.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSSchedulerInfo2;

/** 
 * DAO for table "ZSSCHEDULER_INFO2".
*/
public class ZSSchedulerInfo2Dao extends AbstractDao<ZSSchedulerInfo2, Long> {

    public static final String TABLENAME = "ZSSCHEDULER_INFO2";

    /**
     * Properties of entity ZSSchedulerInfo2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary-key property, at ordinal 0 with the column name _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, Integer.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, Integer.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, Integer.class, "day", false, "DAY");
        public final static Property Week = new Property(4, Integer.class, "week", false, "WEEK");
        public final static Property Hour = new Property(5, Integer.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(6, Integer.class, "minute", false, "MINUTE");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Time = new Property(8, String.class, "time", false, "TIME");
        /**
         * This Boolean property is backed by an INTEGER column: bindValues writes 1 or 0, and the
         * reads turn any non-zero value into true.
         */
        public final static Property IsEnd = new Property(9, Boolean.class, "isEnd", false, "IS_END");
        public final static Property Type = new Property(10, Integer.class, "type", false, "TYPE");
    };


    public ZSSchedulerInfo2Dao(DaoConfig config) {
        super(config);
    }
    
    public ZSSchedulerInfo2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has already used in this
        // table, so the ids of deleted rows are not reused; a null id on insert gets the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"ZSSCHEDULER_INFO2\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YEAR\" INTEGER," + // 1: year
                "\"MONTH\" INTEGER," + // 2: month
                "\"DAY\" INTEGER," + // 3: day
                "\"WEEK\" INTEGER," + // 4: week
                "\"HOUR\" INTEGER," + // 5: hour
                "\"MINUTE\" INTEGER," + // 6: minute
                "\"TITLE\" TEXT," + // 7: title
                "\"TIME\" TEXT," + // 8: time
                "\"IS_END\" INTEGER," + // 9: isEnd
                "\"TYPE\" INTEGER);"); // 10: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSSCHEDULER_INFO2\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSSchedulerInfo2 entity) {
        // The statement is reused between rows, so old bindings are cleared first; a null field
        // then stays unbound and is written as SQL NULL instead of an earlier row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite generates the id on insert.
            stmt.bindLong(1, id);
        }
 
        Integer year = entity.getYear();
        if (year != null) {
            stmt.bindLong(2, year);
        }
 
        Integer month = entity.getMonth();
        if (month != null) {
            stmt.bindLong(3, month);
        }
 
        Integer day = entity.getDay();
        if (day != null) {
            stmt.bindLong(4, day);
        }
 
        Integer week = entity.getWeek();
        if (week != null) {
            stmt.bindLong(5, week);
        }
 
        Integer hour = entity.getHour();
        if (hour != null) {
            stmt.bindLong(6, hour);
        }
 
        Integer minute = entity.getMinute();
        if (minute != null) {
            stmt.bindLong(7, minute);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(9, time);
        }
 
        Boolean isEnd = entity.getIsEnd();
        if (isEnd != null) {
            // true is written as 1 and false as 0; a null isEnd leaves parameter 10 NULL, so it
            // reads back as null rather than false.
            stmt.bindLong(10, isEnd ? 1L: 0L);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(11, type);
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
    public ZSSchedulerInfo2 readEntity(Cursor cursor, int offset) {
        // Arguments follow columns 0 to 10. At offset + 9 is IS_END, where a stored 1 gives true,
        // 0 gives false and NULL gives null.
        ZSSchedulerInfo2 entity = new ZSSchedulerInfo2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // year
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // month
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // day
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // week
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // hour
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // minute
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // time
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isEnd
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSSchedulerInfo2 entity, int offset) {
        // Refreshes an existing instance in place, writing every field and setting null where a
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMonth(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDay(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWeek(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHour(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMinute(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsEnd(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSSchedulerInfo2 entity, long rowId) {
        // The generated rowid is the _id, so it is stored on the entity and returned as the key.
        // For example, if the largest id ever used in the table was 7, the insert gets rowId 8,
        // which becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSSchedulerInfo2 entity) {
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
