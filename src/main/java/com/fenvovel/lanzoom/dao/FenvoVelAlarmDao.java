/*
 * Maps FenvoVelAlarm objects to rows of FENVO_VEL_ALARM for greenDAO. Properties fixes each
 * field's index and column name, and createTable and dropTable manage the table. bindValues fills
 * a prepared statement from an entity, while readKey and the two readEntity forms rebuild a key or
 * entity from a cursor row. The Properties index, the column order in the CREATE statement, the
 * bind index minus one and the cursor offset must stay in step, so a column change touches all
 * four. Every column accepts NULL, and null fields round-trip as null.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.FenvoVelAlarm;

/** 
 * DAO for table "FENVO_VEL_ALARM".
*/
public class FenvoVelAlarmDao extends AbstractDao<FenvoVelAlarm, Long> {

    public static final String TABLENAME = "FENVO_VEL_ALARM";

    /**
     * Properties of entity FenvoVelAlarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property 0 is the primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlarmHour = new Property(1, Integer.class, "alarmHour", false, "ALARM_HOUR");
        public final static Property AlarmMinute = new Property(2, Integer.class, "alarmMinute", false, "ALARM_MINUTE");
        public final static Property AlarmName = new Property(3, String.class, "alarmName", false, "ALARM_NAME");
        /**
         * flag and shake are plain nullable Integers here, with no Boolean conversion.
         */
        public final static Property Flag = new Property(4, Integer.class, "flag", false, "FLAG");
        public final static Property Shake = new Property(5, Integer.class, "shake", false, "SHAKE");
        public final static Property Repeat = new Property(6, String.class, "repeat", false, "REPEAT");
    };


    public FenvoVelAlarmDao(DaoConfig config) {
        super(config);
    }
    
    public FenvoVelAlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A plain INTEGER PRIMARY KEY lets SQLite hand out the id of a deleted highest row again,
        // unlike the AUTOINCREMENT key of FENVO_VEL_ALARM2.
        db.execSQL("CREATE TABLE " + constraint + "\"FENVO_VEL_ALARM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ALARM_HOUR\" INTEGER," + // 1: alarmHour
                "\"ALARM_MINUTE\" INTEGER," + // 2: alarmMinute
                "\"ALARM_NAME\" TEXT," + // 3: alarmName
                "\"FLAG\" INTEGER," + // 4: flag
                "\"SHAKE\" INTEGER," + // 5: shake
                "\"REPEAT\" TEXT);"); // 6: repeat
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FENVO_VEL_ALARM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FenvoVelAlarm entity) {
        // Clearing first keeps a value from a previously bound entity off any field that is null
        // now. Parameters left unbound are NULL in SQLite.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id, _id stays unbound, so an insert receives a fresh rowid from SQLite.
        if (id != null) {
            // Bind positions start at 1, so the field at Properties index n binds at position n +
            // 1.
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
 
        String alarmName = entity.getAlarmName();
        if (alarmName != null) {
            stmt.bindString(4, alarmName);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(5, flag);
        }
 
        Integer shake = entity.getShake();
        if (shake != null) {
            stmt.bindLong(6, shake);
        }
 
        String repeat = entity.getRepeat();
        if (repeat != null) {
            stmt.bindString(7, repeat);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and the key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FenvoVelAlarm readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow Properties order. For example, at offset 0 a NULL in column
        // 4 gives flag null, while 0 gives flag 0.
        FenvoVelAlarm entity = new FenvoVelAlarm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // alarmHour
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // alarmMinute
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // alarmName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // flag
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // shake
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // repeat
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FenvoVelAlarm entity, int offset) {
        // Overwrites every field of an existing object from the row, with null wherever the column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlarmHour(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAlarmMinute(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAlarmName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFlag(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setShake(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRepeat(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FenvoVelAlarm entity, long rowId) {
        // Stores the rowid that SQLite chose, so the object holds its key right after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FenvoVelAlarm entity) {
        // A null entity gives a null key rather than an exception.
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
