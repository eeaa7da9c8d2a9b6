/*
 * Maps ZSStep objects to the six-column ZSSTEP SQLite table for greenDAO's AbstractDao. bindValues
 * writes fields to statement parameters 1 to 6 in column order, and the readEntity overloads read
 * the same order back from a cursor starting at an offset. The _id key is assigned by SQLite on
 * insert and copied into the entity by updateKeyAfterInsert.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSStep;

/** 
 * DAO for table "ZSSTEP".
*/
public class ZSStepDao extends AbstractDao<ZSStep, Long> {

    /**
     * createTable and dropTable repeat this name literally, so a rename has to change all three
     * places.
     */
    public static final String TABLENAME = "ZSSTEP";

    /**
     * Properties of entity ZSStep.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 have to match the CREATE TABLE column order, the bindValues parameter
         * indices minus one and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Step = new Property(1, Integer.class, "step", false, "STEP");
        public final static Property Calorie = new Property(2, Integer.class, "calorie", false, "CALORIE");
        public final static Property Distance = new Property(3, Integer.class, "distance", false, "DISTANCE");
        /**
         * StepTime and StepTimeString are separate columns; nothing in this class derives one from
         * the other, so their agreement is up to whoever sets them.
         */
        public final static Property StepTime = new Property(4, Long.class, "stepTime", false, "STEP_TIME");
        public final static Property StepTimeString = new Property(5, String.class, "stepTimeString", false, "STEP_TIME_STRING");
    };


    public ZSStepDao(DaoConfig config) {
        super(config);
    }
    
    public ZSStepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. With ifNotExists true, an
        // existing table is left untouched instead of raising an error.
        db.execSQL("CREATE TABLE " + constraint + "\"ZSSTEP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STEP\" INTEGER," + // 1: step
                "\"CALORIE\" INTEGER," + // 2: calorie
                "\"DISTANCE\" INTEGER," + // 3: distance
                "\"STEP_TIME\" INTEGER," + // 4: stepTime
                "\"STEP_TIME_STRING\" TEXT);"); // 5: stepTimeString
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSSTEP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSStep entity) {
        // The statement is reused and null fields are skipped below. Without clearing, such a
        // field would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unset id leaves parameter 1 unbound, so SQLite assigns the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer step = entity.getStep();
        if (step != null) {
            stmt.bindLong(2, step);
        }
 
        Integer calorie = entity.getCalorie();
        if (calorie != null) {
            stmt.bindLong(3, calorie);
        }
 
        Integer distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(4, distance);
        }
 
        Long stepTime = entity.getStepTime();
        if (stepTime != null) {
            stmt.bindLong(5, stepTime);
        }
 
        String stepTimeString = entity.getStepTimeString();
        if (stepTimeString != null) {
            stmt.bindString(6, stepTimeString);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at offset, giving null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZSStep readEntity(Cursor cursor, int offset) {
        // offset is where _id sits in the cursor, so with offset 4 STEP_TIME_STRING comes from
        // column 9. Each NULL column becomes a null field rather than 0.
        ZSStep entity = new ZSStep( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // step
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // calorie
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // distance
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // stepTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // stepTimeString
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSStep entity, int offset) {
        // Refreshes an existing instance in place from the same column layout, overwriting all six
        // fields, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStep(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCalorie(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDistance(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStepTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setStepTimeString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSStep entity, long rowId) {
        // Copies the SQLite-assigned id into the entity, so a later update or delete of this
        // instance reaches its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSStep entity) {
        // A null entity, or one not yet inserted, gives a null key.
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
