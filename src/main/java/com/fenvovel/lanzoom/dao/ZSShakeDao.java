/*
 * Maps ZSShake objects to the ZSSHAKE SQLite table for greenDAO's AbstractDao, which calls
 * bindValues when writing and the readEntity overloads when loading. Both sides use the same
 * eight-column order with _id first, so each bindValues parameter index is the column ordinal plus
 * one. The key is an _id assigned by SQLite, which updateKeyAfterInsert copies into the entity
 * after an insert. The one conversion beyond null handling is isSelect, a Boolean stored as
 * INTEGER 1 or 0.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSShake;

/** 
 * DAO for table "ZSSHAKE".
*/
public class ZSShakeDao extends AbstractDao<ZSShake, Long> {

    /**
     * createTable and dropTable repeat this name literally in their SQL, so a rename has to change
     * all three places.
     */
    public static final String TABLENAME = "ZSSHAKE";

    /**
     * Properties of entity ZSShake.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 7 have to stay in step with the CREATE TABLE column order, the bindValues
         * parameter indices and the readEntity offsets; true marks _id as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property IconNo = new Property(2, String.class, "iconNo", false, "ICON_NO");
        public final static Property IconYes = new Property(3, String.class, "iconYes", false, "ICON_YES");
        public final static Property IconHomeYes = new Property(4, String.class, "iconHomeYes", false, "ICON_HOME_YES");
        /**
         * Boolean in Java but INTEGER in the table; bindValues writes 1 or 0 and readEntity turns
         * any non-zero value back into true.
         */
        public final static Property IsSelect = new Property(5, Boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property WatchType = new Property(6, Integer.class, "watchType", false, "WATCH_TYPE");
        public final static Property SelectPosition = new Property(7, Integer.class, "selectPosition", false, "SELECT_POSITION");
    };


    public ZSShakeDao(DaoConfig config) {
        super(config);
    }
    
    public ZSShakeDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to AbstractDao; this class neither keeps it nor hands it to
        // entities.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite give each new row an id larger than any used before in this
        // table, so ids of deleted rows are not reused. Inserting with a null id lets SQLite
        // choose one.
        db.execSQL("CREATE TABLE " + constraint + "\"ZSSHAKE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"ICON_NO\" TEXT," + // 2: iconNo
                "\"ICON_YES\" TEXT," + // 3: iconYes
                "\"ICON_HOME_YES\" TEXT," + // 4: iconHomeYes
                "\"IS_SELECT\" INTEGER," + // 5: isSelect
                "\"WATCH_TYPE\" INTEGER," + // 6: watchType
                "\"SELECT_POSITION\" INTEGER);"); // 7: selectPosition
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSSHAKE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSShake entity) {
        // The statement is reused and null fields are skipped below. Without clearing, a skipped
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound for a new entity binds _id as NULL, which makes SQLite
        // assign the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String iconNo = entity.getIconNo();
        if (iconNo != null) {
            stmt.bindString(3, iconNo);
        }
 
        String iconYes = entity.getIconYes();
        if (iconYes != null) {
            stmt.bindString(4, iconYes);
        }
 
        String iconHomeYes = entity.getIconHomeYes();
        if (iconHomeYes != null) {
            stmt.bindString(5, iconHomeYes);
        }
 
        Boolean isSelect = entity.getIsSelect();
        if (isSelect != null) {
            // true is stored as 1 and false as 0; a null isSelect stays NULL, which is a different
            // value in the table from false.
            stmt.bindLong(6, isSelect ? 1L: 0L);
        }
 
        Integer watchType = entity.getWatchType();
        if (watchType != null) {
            stmt.bindLong(7, watchType);
        }
 
        Integer selectPosition = entity.getSelectPosition();
        if (selectPosition != null) {
            stmt.bindLong(8, selectPosition);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so AbstractDao can use the id without building a whole
        // entity; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZSShake readEntity(Cursor cursor, int offset) {
        // offset is the cursor position of _id, so with offset 2 SELECT_POSITION comes from column
        // 9. isSelect uses getShort(...) != 0, so a stored 1 reads as true, 0 as false and NULL as
        // null.
        ZSShake entity = new ZSShake( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconYes
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconHomeYes
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isSelect
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // watchType
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // selectPosition
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSShake entity, int offset) {
        // Refreshes an existing instance in place using the same column layout, overwriting every
        // field, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconYes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconHomeYes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsSelect(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setWatchType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSelectPosition(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSShake entity, long rowId) {
        // Stores the id SQLite assigned, so later updates and deletes of this instance reach its
        // row. For example, the third row inserted into a newly created table gets 3.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSShake entity) {
        // A null entity yields a null key, and so does an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true matches this class writing fields back through setters in the in-place readEntity
        // and in updateKeyAfterInsert.
        return true;
    }
    
}
