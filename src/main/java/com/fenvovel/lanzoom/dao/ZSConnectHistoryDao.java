/*
 * Maps ZSConnectHistory records to the ZSCONNECT_HISTORY table. Each row holds a time, a text tip
 * and two integer state codes under an auto-incremented long id. bindValues fills statement slots
 * 1 to 5 in column order, readEntity and readKey read them back from a cursor at a given offset,
 * and updateKeyAfterInsert copies the new rowid into the entity. Schema changes must keep the
 * Property ordinals, the CREATE TABLE order, the bind slots and the cursor offsets aligned.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSConnectHistory;

/** 
 * DAO for table "ZSCONNECT_HISTORY".
*/
public class ZSConnectHistoryDao extends AbstractDao<ZSConnectHistory, Long> {

    public static final String TABLENAME = "ZSCONNECT_HISTORY";

    /**
     * Properties of entity ZSConnectHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the _id column name put the key first, and readKey relies on this by
         * reading offset plus 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property Tip = new Property(2, String.class, "tip", false, "TIP");
        public final static Property BleState = new Property(3, Integer.class, "bleState", false, "BLE_STATE");
        public final static Property ConnectState = new Property(4, Integer.class, "connectState", false, "CONNECT_STATE");
    };


    public ZSConnectHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public ZSConnectHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the id column has a constraint, so every other column accepts NULL, which matches
        // bindValues leaving null fields unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"ZSCONNECT_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER," + // 1: time
                "\"TIP\" TEXT," + // 2: tip
                "\"BLE_STATE\" INTEGER," + // 3: bleState
                "\"CONNECT_STATE\" INTEGER);"); // 4: connectState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSCONNECT_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSConnectHistory entity) {
        // Bindings persist on a reused statement, so they are cleared before binding this entity;
        // otherwise a null tip would keep the previous row's text.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, SQLite assigns a fresh rowid on insert; a non-null id is written as
        // given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
 
        String tip = entity.getTip();
        if (tip != null) {
            stmt.bindString(3, tip);
        }
 
        Integer bleState = entity.getBleState();
        if (bleState != null) {
            // The two state codes are stored as plain INTEGER numbers with no range check, so any
            // int value is kept as is.
            stmt.bindLong(4, bleState);
        }
 
        Integer connectState = entity.getConnectState();
        if (connectState != null) {
            stmt.bindLong(5, connectState);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZSConnectHistory readEntity(Cursor cursor, int offset) {
        // Each column becomes null on SQL NULL rather than 0, so a missing state reads as null and
        // not as state 0.
        ZSConnectHistory entity = new ZSConnectHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tip
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // bleState
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // connectState
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSConnectHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTip(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBleState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setConnectState(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSConnectHistory entity, long rowId) {
        // The assigned rowid is written back so that later updates and deletes through this entity
        // find its row; for example, the first insert into an empty table gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSConnectHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
