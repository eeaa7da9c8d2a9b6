/*
 * Maps ZSSendRecord objects to rows of the ZSSEND_RECORD SQLite table for greenDAO's AbstractDao,
 * which calls these hooks when it writes, loads and looks up keys. Writing goes through
 * bindValues, which fills statement parameters 1 to 8 in column order. Reading goes through the
 * two readEntity overloads, which take the same columns from a cursor starting at an offset. The
 * key is the ORIGIN_TIME column rather than an _id column, and after an insert the new row id is
 * copied back into it. Every attached entity is also given this DAO's session.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSSendRecord;

/** 
 * DAO for table "ZSSEND_RECORD".
*/
public class ZSSendRecordDao extends AbstractDao<ZSSendRecord, Long> {

    /**
     * createTable and dropTable write this same name literally into their SQL, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "ZSSEND_RECORD";

    /**
     * Properties of entity ZSSendRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It must match the readEntity offset for that
         * field and be one less than the field's bindValues parameter index. true marks
         * ORIGIN_TIME as the primary key, so loads, updates and deletes go by it.
         */
        public final static Property Origin_time = new Property(0, Long.class, "origin_time", true, "ORIGIN_TIME");
        public final static Property Send_time = new Property(1, String.class, "send_time", false, "SEND_TIME");
        public final static Property Map_url = new Property(2, String.class, "map_url", false, "MAP_URL");
        /**
         * Is_send and Num are Integer, so an unset value is kept as SQL NULL rather than 0.
         */
        public final static Property Is_send = new Property(3, Integer.class, "is_send", false, "IS_SEND");
        public final static Property Addr_name = new Property(4, String.class, "addr_name", false, "ADDR_NAME");
        public final static Property W_data = new Property(5, String.class, "w_data", false, "W_DATA");
        public final static Property J_data = new Property(6, String.class, "j_data", false, "J_DATA");
        public final static Property Num = new Property(7, Integer.class, "num", false, "NUM");
    };

    /**
     * Passed to each entity in attachEntity; it stays null when the one-argument constructor built
     * this DAO.
     */
    private DaoSession daoSession;


    public ZSSendRecordDao(DaoConfig config) {
        super(config);
    }
    
    public ZSSendRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORIGIN_TIME is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite treats it as the
        // rowid. A null value on insert gets a fresh id, and a given value becomes the row's id
        // and must be unique. With ifNotExists true, an existing table is left as it is instead of
        // raising an error.
        db.execSQL("CREATE TABLE " + constraint + "\"ZSSEND_RECORD\" (" + //
                "\"ORIGIN_TIME\" INTEGER PRIMARY KEY ," + // 0: origin_time
                "\"SEND_TIME\" TEXT," + // 1: send_time
                "\"MAP_URL\" TEXT," + // 2: map_url
                "\"IS_SEND\" INTEGER," + // 3: is_send
                "\"ADDR_NAME\" TEXT," + // 4: addr_name
                "\"W_DATA\" TEXT," + // 5: w_data
                "\"J_DATA\" TEXT," + // 6: j_data
                "\"NUM\" INTEGER);"); // 7: num
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSSEND_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSSendRecord entity) {
        // The compiled statement is reused between entities and null fields are skipped below.
        // Without this clear, a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long origin_time = entity.getOrigin_time();
        // A null origin_time leaves parameter 1 unbound, so on insert SQLite chooses the rowid
        // itself.
        if (origin_time != null) {
            stmt.bindLong(1, origin_time);
        }
 
        String send_time = entity.getSend_time();
        if (send_time != null) {
            stmt.bindString(2, send_time);
        }
 
        String map_url = entity.getMap_url();
        if (map_url != null) {
            stmt.bindString(3, map_url);
        }
 
        Integer is_send = entity.getIs_send();
        if (is_send != null) {
            stmt.bindLong(4, is_send);
        }
 
        String addr_name = entity.getAddr_name();
        if (addr_name != null) {
            stmt.bindString(5, addr_name);
        }
 
        String w_data = entity.getW_data();
        if (w_data != null) {
            stmt.bindString(6, w_data);
        }
 
        String j_data = entity.getJ_data();
        if (j_data != null) {
            stmt.bindString(7, j_data);
        }
 
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(8, num);
        }
    }

    @Override
    protected void attachEntity(ZSSendRecord entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which is null if the one-argument constructor was
        // used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so AbstractDao can use the key without building a
        // whole entity; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZSSendRecord readEntity(Cursor cursor, int offset) {
        // offset is where this table's first column sits in the cursor. For example, offset 3
        // reads ORIGIN_TIME from column 3 and NUM from column 10. Each NULL column becomes a null
        // field, never 0 or an empty string.
        ZSSendRecord entity = new ZSSendRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // origin_time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // send_time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // map_url
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // is_send
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // addr_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // w_data
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // j_data
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // num
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSSendRecord entity, int offset) {
        // Refreshes an existing instance in place from the same column layout, overwriting every
        // field, nulls included.
        entity.setOrigin_time(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSend_time(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMap_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_send(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAddr_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setW_data(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJ_data(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNum(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ZSSendRecord entity, long rowId) {
        // rowId is the id SQLite reported for the insert, and ORIGIN_TIME is the rowid alias, so
        // the two agree. For example, inserting with origin_time 1500 returns rowId 1500 and the
        // entity keeps 1500.
        entity.setOrigin_time(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ZSSendRecord entity) {
        // A null entity gives a null key instead of throwing; an entity without an origin_time
        // also gives null.
        if(entity != null) {
            return entity.getOrigin_time();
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
