/*
 * Maps FenvoVelAlarm2 objects to rows of FENVO_VEL_ALARM2 for greenDAO. Properties fixes each
 * field's index and column name, and createTable and dropTable manage the table. bindValues writes
 * an entity into a prepared statement, while readKey and the two readEntity forms turn a cursor
 * row back into a key or entity. The Properties index, the column order in createTable, the bind
 * index minus one and the cursor offset must all agree, so adding or moving a column means
 * changing all four together. Every column is nullable, and null maps to null in both directions.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;

/** 
 * DAO for table "FENVO_VEL_ALARM2".
*/
public class FenvoVelAlarm2Dao extends AbstractDao<FenvoVelAlarm2, Long> {

    public static final String TABLENAME = "FENVO_VEL_ALARM2";

    /**
     * Properties of entity FenvoVelAlarm2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property 0 is the primary key, held in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlarmHour = new Property(1, Integer.class, "alarmHour", false, "ALARM_HOUR");
        public final static Property AlarmMinute = new Property(2, Integer.class, "alarmMinute", false, "ALARM_MINUTE");
        public final static Property AlarmMp = new Property(3, Integer.class, "alarmMp", false, "ALARM_MP");
        public final static Property AlarmName = new Property(4, String.class, "alarmName", false, "ALARM_NAME");
        /**
         * Declared as a Boolean but stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsOpen = new Property(5, Boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property Repeat = new Property(6, String.class, "repeat", false, "REPEAT");
    };


    public FenvoVelAlarm2Dao(DaoConfig config) {
        super(config);
    }
    
    public FenvoVelAlarm2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, unlike the plain
        // INTEGER PRIMARY KEY of FENVO_VEL_ALARM.
        db.execSQL("CREATE TABLE " + constraint + "\"FENVO_VEL_ALARM2\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ALARM_HOUR\" INTEGER," + // 1: alarmHour
                "\"ALARM_MINUTE\" INTEGER," + // 2: alarmMinute
                "\"ALARM_MP\" INTEGER," + // 3: alarmMp
                "\"ALARM_NAME\" TEXT," + // 4: alarmName
                "\"IS_OPEN\" INTEGER," + // 5: isOpen
                "\"REPEAT\" TEXT);"); // 6: repeat
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FENVO_VEL_ALARM2\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FenvoVelAlarm2 entity) {
        // Clearing first keeps a value bound for an earlier entity from staying on a field that is
        // now null. Parameters left unbound are NULL in SQLite.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so an insert gets the next id from SQLite.
        if (id != null) {
            // Bind indexes start at 1, so the field at Properties index n binds at n + 1.
            stmt.bindLong(1, id);
        }
 
        Integer alarmHour = entity.getAlarmHour();
        if (alarmHour != null) {
            stmt.bindLong(2, alarmHour);
        }
 
        Integer alarmMinute = entity.getAlarmMinute();
        if (alarmMinute != null) {
            stmt.bindLong(3, alarmMinute);
        }
 
        Integer alarmMp = entity.getAlarmMp();
        if (alarmMp != null) {
            stmt.bindLong(4, alarmMp);
        }
 
        String alarmName = entity.getAlarmName();
        if (alarmName != null) {
            stmt.bindString(5, alarmName);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            // true binds 1 and false binds 0; reading maps any non-zero value back to true.
            stmt.bindLong(6, isOpen ? 1L: 0L);
        }
 
        String repeat = entity.getRepeat();
        if (repeat != null) {
            stmt.bindString(7, repeat);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and the key always sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FenvoVelAlarm2 readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which must match Properties. For example, with
        // offset 0, column 5 holding 0 gives isOpen false, and NULL gives null.
        FenvoVelAlarm2 entity = new FenvoVelAlarm2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // alarmHour
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // alarmMinute
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // alarmMp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // alarmName
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isOpen
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // repeat
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FenvoVelAlarm2 entity, int offset) {
        // Fills an existing object in place, field by field, with the same null rules as the
        // constructing form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlarmHour(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAlarmMinute(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAlarmMp(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAlarmName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsOpen(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setRepeat(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FenvoVelAlarm2 entity, long rowId) {
        // The row id that SQLite assigned becomes the entity's id, so the object can be updated or
        // deleted by key right after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FenvoVelAlarm2 entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true matches the in-place readEntity form above being implemented.
        return true;
    }
    
}
