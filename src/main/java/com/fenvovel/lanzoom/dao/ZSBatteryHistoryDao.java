/*
 * Maps battery-history entities to rows of a three-column SQLite table: an auto-incremented key, a
 * time and a battery value. The static methods create or drop the table. The greenDAO base class
 * calls bindValues when it writes a row, readKey and the two readEntity methods when it reads a
 * cursor, and updateKeyAfterInsert to give a new entity the row id that SQLite chose.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvovel.lanzoom.bean.ZSBatteryHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZSBATTERY_HISTORY".
*/
public class ZSBatteryHistoryDao extends AbstractDao<ZSBatteryHistory, Long> {

    /**
     * The same name is quoted again inside the SQL of createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "ZSBATTERY_HISTORY";

    /**
     * Properties of entity ZSBatteryHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0, 1 and 2 must match the column order in createTable and the cursor offsets
         * read below. Only Id is the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property Battery = new Property(2, Integer.class, "battery", false, "BATTERY");
    }


    public ZSBatteryHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public ZSBatteryHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ZSBATTERY_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER," + // 1: time
                "\"BATTERY\" INTEGER);"); // 2: battery
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSBATTERY_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSBatteryHistory entity) {
        // The statement is reused from one entity to the next, so old bindings are cleared first.
        // A null field is then simply left unbound and is written as SQL NULL. Bind positions
        // start at 1, one more than the property ordinals.
        stmt.clearBindings();
 
        // A null id leaves the key unbound, so AUTOINCREMENT assigns one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
 
        Integer battery = entity.getBattery();
        if (battery != null) {
            // The Integer battery value is widened for bindLong and read back with getInt.
            stmt.bindLong(3, battery);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key sits at offset +
        // 0. A NULL column yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZSBatteryHistory readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong and getInt return 0 for NULL
        // and would turn a missing value into 0.
        ZSBatteryHistory entity = new ZSBatteryHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // battery
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSBatteryHistory entity, int offset) {
        // Overwrites every field of an existing object in place, nulls included, so no stale value
        // survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBattery(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSBatteryHistory entity, long rowId) {
        // Writes the new row id back into the entity so later updates and deletes find its row.
        // For example, an insert that SQLite gave row 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSBatteryHistory entity) {
        // A null entity yields a null key instead of throwing an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true because the entity has setters, which the in-place readEntity needs.
        return true;
    }
    
}
