/*
 * Maps ZSUser objects to the eight-column ZSUSER SQLite table for greenDAO's AbstractDao.
 * bindValues writes fields to statement parameters 1 to 8 in column order, and the readEntity
 * overloads read the same columns back from a cursor at a given offset. Seven of the columns are
 * integers and two are text. The _id key is assigned by SQLite on insert and copied into the
 * entity by updateKeyAfterInsert, which later updates and deletes depend on.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSUser;

/** 
 * DAO for table "ZSUSER".
*/
public class ZSUserDao extends AbstractDao<ZSUser, Long> {

    /**
     * createTable and dropTable repeat this name literally in their SQL, so a rename has to change
     * all three places.
     */
    public static final String TABLENAME = "ZSUSER";

    /**
     * Properties of entity ZSUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 7 have to stay in step with the CREATE TABLE column order, the bindValues
         * parameter indices minus one and the readEntity offsets; true marks _id as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Avatar = new Property(1, String.class, "avatar", false, "AVATAR");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        /**
         * Sex, Height, StepObject, Weight and Walk are all nullable Integer, so an unset value is
         * stored as NULL, not 0.
         */
        public final static Property Sex = new Property(3, Integer.class, "sex", false, "SEX");
        public final static Property Height = new Property(4, Integer.class, "height", false, "HEIGHT");
        public final static Property StepObject = new Property(5, Integer.class, "stepObject", false, "STEP_OBJECT");
        public final static Property Weight = new Property(6, Integer.class, "weight", false, "WEIGHT");
        public final static Property Walk = new Property(7, Integer.class, "walk", false, "WALK");
    };


    public ZSUserDao(DaoConfig config) {
        super(config);
    }
    
    public ZSUserDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to AbstractDao; entities of this table are not given it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means ids of deleted rows are not handed out again. With ifNotExists true,
        // an existing table is kept instead of raising an error.
        db.execSQL("CREATE TABLE " + constraint + "\"ZSUSER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AVATAR\" TEXT," + // 1: avatar
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"SEX\" INTEGER," + // 3: sex
                "\"HEIGHT\" INTEGER," + // 4: height
                "\"STEP_OBJECT\" INTEGER," + // 5: stepObject
                "\"WEIGHT\" INTEGER," + // 6: weight
                "\"WALK\" INTEGER);"); // 7: walk
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSUSER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSUser entity) {
        // The statement is reused, so clearing first makes every field skipped below NULL rather
        // than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving _id unbound for a new entity lets SQLite assign the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(4, sex);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(5, height);
        }
 
        Integer stepObject = entity.getStepObject();
        if (stepObject != null) {
            stmt.bindLong(6, stepObject);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(7, weight);
        }
 
        Integer walk = entity.getWalk();
        if (walk != null) {
            stmt.bindLong(8, walk);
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
    public ZSUser readEntity(Cursor cursor, int offset) {
        // offset is the cursor position of _id, so with offset 1 WALK is read from column 8. Each
        // NULL column becomes a null field.
        ZSUser entity = new ZSUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // avatar
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sex
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // stepObject
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // weight
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // walk
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSUser entity, int offset) {
        // Refreshes an existing instance in place from the same columns, overwriting every field,
        // nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvatar(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setStepObject(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setWeight(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWalk(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSUser entity, long rowId) {
        // Stores the SQLite-assigned id in the entity. For example, the first insert into a newly
        // created table gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSUser entity) {
        // A null entity, or one never inserted, yields a null key.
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
