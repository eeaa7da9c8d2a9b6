/*
 * Maps ZSFriend objects to the ZSFRIEND table, keyed by the NUMBER text column, which is the last
 * of its five columns. bindValues fills slots 1 to 5 in column order, and the readEntity methods
 * and readKey read those columns from a cursor at a given offset, so the key sits at offset plus
 * 4. The key is supplied by the caller, so an insert takes nothing back from the rowid.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSFriend;

/** 
 * DAO for table "ZSFRIEND".
*/
public class ZSFriendDao extends AbstractDao<ZSFriend, String> {

    public static final String TABLENAME = "ZSFRIEND";

    /**
     * Properties of entity ZSFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Relate_id is a plain integer column and not a key.
         */
        public final static Property Relate_id = new Property(0, Integer.class, "relate_id", false, "RELATE_ID");
        public final static Property Head = new Property(1, String.class, "head", false, "HEAD");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        /**
         * Number is the only primary key property, and its ordinal 4 is why readKey points at the
         * fifth column.
         */
        public final static Property Number = new Property(4, String.class, "number", true, "NUMBER");
    };


    public ZSFriendDao(DaoConfig config) {
        super(config);
    }
    
    public ZSFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is declared last, so bind slot 5 and cursor offset 4 both belong to it, unlike
        // tables keyed by _id in the first position.
        db.execSQL("CREATE TABLE " + constraint + "\"ZSFRIEND\" (" + //
                "\"RELATE_ID\" INTEGER," + // 0: relate_id
                "\"HEAD\" TEXT," + // 1: head
                "\"TYPE\" INTEGER," + // 2: type
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"NUMBER\" TEXT PRIMARY KEY NOT NULL );"); // 4: number
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSFRIEND\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSFriend entity) {
        // Clears earlier bindings so that a null field of this entity is written as NULL rather
        // than as the last bound value.
        stmt.clearBindings();
 
        Integer relate_id = entity.getRelate_id();
        if (relate_id != null) {
            stmt.bindLong(1, relate_id);
        }
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(2, head);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String number = entity.getNumber();
        // A null number leaves slot 5 NULL, which the NOT NULL primary key rejects, so every
        // stored friend needs a number.
        if (number != null) {
            stmt.bindString(5, number);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // For a cursor whose friend columns start at offset 0, the key is read from column 4.
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public ZSFriend readEntity(Cursor cursor, int offset) {
        ZSFriend entity = new ZSFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // relate_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // head
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // number
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSFriend entity, int offset) {
        entity.setRelate_id(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setHead(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZSFriend entity, long rowId) {
        // The rowId is discarded and the number is returned, because rows here are found by
        // number, not by rowid.
        return entity.getNumber();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ZSFriend entity) {
        if(entity != null) {
            return entity.getNumber();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows the base class to set fields on existing ZSFriend instances.
        return true;
    }
    
}
