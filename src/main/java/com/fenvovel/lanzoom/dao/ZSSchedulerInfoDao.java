/*
 * Persists ZSSchedulerInfo objects through greenDAO's AbstractDao in a thirteen-column SQLite
 * table keyed by an AUTOINCREMENT _id. Besides the date parts, the title and the TEXT time, it
 * stores flag, shake and type as INTEGER, a DATETIME long, and the isEnd flag as 0 or 1.
 * bindValues writes an entity into a reused statement in column order, and the readEntity pair
 * rebuild or refresh it from a cursor row. updateKeyAfterInsert copies the generated id back onto
 * the entity after an insert.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;

/** 
 * DAO for table "ZSSCHEDULER_INFO".
*/
public class ZSSchedulerInfoDao extends AbstractDao<ZSSchedulerInfo, Long> {

    public static final String TABLENAME = "ZSSCHEDULER_INFO";

    /**
     * Properties of entity ZSSchedulerInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary-key property, at ordinal 0 with the column name _id; the other
         * ordinals run to 12 and match createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, Integer.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, Integer.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, Integer.class, "day", false, "DAY");
        public final static Property Hour = new Property(4, Integer.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(5, Integer.class, "minute", false, "MINUTE");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Flag = new Property(7, Integer.class, "flag", false, "FLAG");
        public final static Property Shake = new Property(8, Integer.class, "shake", false, "SHAKE");
        public final static Property Time = new Property(9, String.class, "time", false, "TIME");
        /**
         * This Long property is stored in an INTEGER column and read back with getLong, so the
         * full 64-bit value is kept.
         */
        public final static Property Datetime = new Property(10, Long.class, "datetime", false, "DATETIME");
        /**
         * This Boolean property is backed by an INTEGER column: bindValues writes 1 or 0, and the
         * reads turn any non-zero value into true.
         */
        public final static Property IsEnd = new Property(11, Boolean.class, "isEnd", false, "IS_END");
        public final static Property Type = new Property(12, Integer.class, "type", false, "TYPE");
    };


    public ZSSchedulerInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ZSSchedulerInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has already used in this
        // table, so the ids of deleted rows are not reused; a null id on insert gets the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"ZSSCHEDULER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YEAR\" INTEGER," + // 1: year
                "\"MONTH\" INTEGER," + // 2: month
                "\"DAY\" INTEGER," + // 3: day
                "\"HOUR\" INTEGER," + // 4: hour
                "\"MINUTE\" INTEGER," + // 5: minute
                "\"TITLE\" TEXT," + // 6: title
                "\"FLAG\" INTEGER," + // 7: flag
                "\"SHAKE\" INTEGER," + // 8: shake
                "\"TIME\" TEXT," + // 9: time
                "\"DATETIME\" INTEGER," + // 10: datetime
                "\"IS_END\" INTEGER," + // 11: isEnd
                "\"TYPE\" INTEGER);"); // 12: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSSCHEDULER_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSSchedulerInfo entity) {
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
 
        Integer hour = entity.getHour();
        if (hour != null) {
            stmt.bindLong(5, hour);
        }
 
        Integer minute = entity.getMinute();
        if (minute != null) {
            stmt.bindLong(6, minute);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            // Integer fields such as flag, shake and type are widened to long, since
            // SQLiteStatement binds integer values only through bindLong.
            stmt.bindLong(8, flag);
        }
 
        Integer shake = entity.getShake();
        if (shake != null) {
            stmt.bindLong(9, shake);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(10, time);
        }
 
        Long datetime = entity.getDatetime();
        if (datetime != null) {
            // datetime is bound as a long at parameter 11 (ordinal 10), without any narrowing.
            stmt.bindLong(11, datetime);
        }
 
        Boolean isEnd = entity.getIsEnd();
        if (isEnd != null) {
            // true is written as 1 and false as 0; a null isEnd leaves parameter 12 NULL, so it
            // reads back as null rather than false.
            stmt.bindLong(12, isEnd ? 1L: 0L);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(13, type);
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
    public ZSSchedulerInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow columns 0 to 12. At offset + 11 is IS_END, where any non-zero value
        // becomes true and NULL becomes null; DATETIME at offset + 10 is read as a long.
        ZSSchedulerInfo entity = new ZSSchedulerInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // year
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // month
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // day
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // hour
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // minute
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // flag
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // shake
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // time
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // datetime
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isEnd
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSSchedulerInfo entity, int offset) {
        // Refreshes an existing instance in place, writing all thirteen fields and setting null
        // where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMonth(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDay(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHour(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMinute(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFlag(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setShake(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDatetime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setIsEnd(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSSchedulerInfo entity, long rowId) {
        // The generated rowid is the _id, so it is stored on the entity and returned as the key.
        // For example, an insert into a fresh table gives rowId 1, and getId then returns 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSSchedulerInfo entity) {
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
