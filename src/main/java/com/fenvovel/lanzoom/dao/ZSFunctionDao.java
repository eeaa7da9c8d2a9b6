/*
 * Maps ZSFunction objects to the ZSFUNCTION table. Each row holds a title, three icon strings, a
 * selected flag and a position under an auto-incremented long id. bindValues fills slots 1 to 7 in
 * column order, turning the Boolean into 1 or 0, and the readEntity methods turn it back when
 * reading from a cursor at a given offset. After an insert, updateKeyAfterInsert copies the new
 * rowid into the entity so that later updates can find the row. The Property ordinals, the CREATE
 * TABLE order, the bind slots and the cursor offsets must stay aligned.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSFunction;

/** 
 * DAO for table "ZSFUNCTION".
*/
public class ZSFunctionDao extends AbstractDao<ZSFunction, Long> {

    public static final String TABLENAME = "ZSFUNCTION";

    /**
     * Properties of entity ZSFunction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property IconNo = new Property(2, String.class, "iconNo", false, "ICON_NO");
        public final static Property IconYes = new Property(3, String.class, "iconYes", false, "ICON_YES");
        public final static Property IconHomeYes = new Property(4, String.class, "iconHomeYes", false, "ICON_HOME_YES");
        /**
         * Stored in an INTEGER column and read back as true for any nonzero value.
         */
        public final static Property IsSelect = new Property(5, Boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property SelectPosition = new Property(6, Integer.class, "selectPosition", false, "SELECT_POSITION");
    };


    public ZSFunctionDao(DaoConfig config) {
        super(config);
    }
    
    public ZSFunctionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation harmless when ifNotExists is true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ZSFUNCTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"ICON_NO\" TEXT," + // 2: iconNo
                "\"ICON_YES\" TEXT," + // 3: iconYes
                "\"ICON_HOME_YES\" TEXT," + // 4: iconHomeYes
                "\"IS_SELECT\" INTEGER," + // 5: isSelect
                "\"SELECT_POSITION\" INTEGER);"); // 6: selectPosition
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing on a database without this table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSFUNCTION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSFunction entity) {
        // Old bindings on the reused statement are cleared so that unset fields become NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next rowid on insert.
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
            // For example, false binds 0 and reads back as false, while null stays NULL and reads
            // back as null.
            stmt.bindLong(6, isSelect ? 1L: 0L);
        }
 
        Integer selectPosition = entity.getSelectPosition();
        if (selectPosition != null) {
            // Bound as a long, but read back with getInt, so it stays within int range.
            stmt.bindLong(7, selectPosition);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZSFunction readEntity(Cursor cursor, int offset) {
        // The offset is the index of this entity's first column in the cursor; with offset 0 the
        // id is column 0 and selectPosition is column 6.
        ZSFunction entity = new ZSFunction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconYes
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconHomeYes
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isSelect
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // selectPosition
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSFunction entity, int offset) {
        // Overwrites every field of an existing instance, setting a field to null where its column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconYes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconHomeYes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsSelect(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setSelectPosition(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSFunction entity, long rowId) {
        // Stores the new rowid on the entity and also returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSFunction entity) {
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
