/*
 * Maps rejected-call entities to rows of a four-column SQLite table: an auto-incremented key, a
 * name and a number stored as text, and a time stored as an integer. The static methods create or
 * drop the table. The greenDAO base class calls bindValues when it writes a row, readKey and the
 * two readEntity methods when it reads a cursor, and updateKeyAfterInsert to give a newly inserted
 * entity the row id that SQLite chose.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fenvovel.lanzoom.bean.ZSCallReject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZSCALL_REJECT".
*/
public class ZSCallRejectDao extends AbstractDao<ZSCallReject, Long> {

    /**
     * The same name is written again inside the SQL of createTable and dropTable, so a rename must
     * change all three places.
     */
    public static final String TABLENAME = "ZSCALL_REJECT";

    /**
     * Properties of entity ZSCallReject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable, the bind positions minus
         * one, and the cursor offsets. Only Id is the primary key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneName = new Property(1, String.class, "phoneName", false, "PHONE_NAME");
        public final static Property PhoneNumber = new Property(2, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property PhoneTime = new Property(3, Long.class, "phoneTime", false, "PHONE_TIME");
    }


    public ZSCallRejectDao(DaoConfig config) {
        super(config);
    }
    
    public ZSCallRejectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ZSCALL_REJECT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_NAME\" TEXT," + // 1: phoneName
                "\"PHONE_NUMBER\" TEXT," + // 2: phoneNumber
                "\"PHONE_TIME\" INTEGER);"); // 3: phoneTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping an absent table does nothing instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSCALL_REJECT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSCallReject entity) {
        // The statement is reused across entities, so leftover bindings are cleared first. A field
        // that is null is then left unbound and stored as SQL NULL. For example, a record with
        // only a number binds positions 1 or 3 and leaves 2 and 4 NULL.
        stmt.clearBindings();
 
        // A null id leaves the key unbound so that AUTOINCREMENT picks one. A set id is bound and
        // written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The name and the number are bound as text, matching their TEXT columns.
        String phoneName = entity.getPhoneName();
        if (phoneName != null) {
            stmt.bindString(2, phoneName);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(3, phoneNumber);
        }
 
        // The time is bound as a long, matching the INTEGER column and the getLong read below.
        Long phoneTime = entity.getPhoneTime();
        if (phoneTime != null) {
            stmt.bindLong(4, phoneTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key is at offset + 0.
        // A NULL key gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZSCallReject readEntity(Cursor cursor, int offset) {
        // isNull is checked first for each column, because getLong returns 0 for NULL and
        // getString would not tell an absent value apart from a read.
        ZSCallReject entity = new ZSCallReject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneNumber
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // phoneTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSCallReject entity, int offset) {
        // Sets all four fields on an existing object, nulls included, so a reloaded row replaces
        // every previous value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoneNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoneTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSCallReject entity, long rowId) {
        // Stores the row id that SQLite assigned, so the entity now carries the key that updates
        // and deletes use. For example, row 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSCallReject entity) {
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
        // Returns true because the entity has setters, which the in-place readEntity depends on.
        return true;
    }
    
}
