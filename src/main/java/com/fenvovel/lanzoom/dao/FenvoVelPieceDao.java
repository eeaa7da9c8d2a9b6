/*
 * Maps FenvoVelPiece objects to rows of the FENVO_VEL_PIECE SQLite table through greenDAO's
 * AbstractDao, keyed by an auto-incremented long id. createTable and dropTable manage the schema.
 * bindValues copies an entity's fields into a prepared statement in column order, and the two
 * readEntity methods and readKey read values back from a cursor starting at a given offset. The
 * Property ordinals, the CREATE TABLE column order, the bind positions and the cursor offsets all
 * have to agree, so adding or moving a column means changing all four together.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.FenvoVelPiece;

/** 
 * DAO for table "FENVO_VEL_PIECE".
*/
public class FenvoVelPieceDao extends AbstractDao<FenvoVelPiece, Long> {

    /**
     * Table name, matching the quoted name that the SQL statements below use.
     */
    public static final String TABLENAME = "FENVO_VEL_PIECE";

    /**
     * Properties of entity FenvoVelPiece.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal, which equals its cursor offset in
         * readEntity, and true marks id as the primary key backed by the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OperateTime = new Property(1, Long.class, "operateTime", false, "OPERATE_TIME");
        public final static Property Timer = new Property(2, String.class, "timer", false, "TIMER");
    };


    public FenvoVelPieceDao(DaoConfig config) {
        super(config);
    }
    
    public FenvoVelPieceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FENVO_VEL_PIECE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OPERATE_TIME\" INTEGER," + // 1: operateTime
                "\"TIMER\" TEXT);"); // 2: timer
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FENVO_VEL_PIECE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FenvoVelPiece entity) {
        // The statement object can be reused across calls, so old bindings are cleared first;
        // otherwise a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert writes NULL into the INTEGER PRIMARY KEY column
        // and SQLite picks the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long operateTime = entity.getOperateTime();
        if (operateTime != null) {
            stmt.bindLong(2, operateTime);
        }
 
        String timer = entity.getTimer();
        if (timer != null) {
            stmt.bindString(3, timer);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FenvoVelPiece readEntity(Cursor cursor, int offset) {
        FenvoVelPiece entity = new FenvoVelPiece( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // operateTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // timer
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FenvoVelPiece entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperateTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTimer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FenvoVelPiece entity, long rowId) {
        // Writes the rowid that SQLite assigned back into the entity, so a piece inserted with a
        // null id that receives rowid 7 holds 7 both in the database and on the object.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FenvoVelPiece entity) {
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
