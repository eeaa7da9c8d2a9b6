/*
 * Maps ZSHead objects to a two-column SQLite table with greenDAO and, through the DaoSession it
 * keeps, joins each row to ZSSendRecord rows. Writes go through bindValues, plain reads go through
 * the two readEntity methods, and attachEntity passes the session to each entity the base class
 * attaches. The deep path builds a cached SELECT that joins ZSHEAD to ZSSEND_RECORD on HEADTIME
 * equal to ORIGIN_TIME. loadCurrentDeep then reads the ZSHead columns first and the ZSSendRecord
 * columns after them in the same cursor row. The table has no primary key column, so the key type
 * is Void and the key methods return null.
 */
package com.fenvovel.lanzoom.dao;

import java.util.List;
import java.util.ArrayList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import com.fenvovel.lanzoom.bean.ZSSendRecord;

import com.fenvovel.lanzoom.bean.ZSHead;

/** 
 * DAO for table "ZSHEAD".
*/
public class ZSHeadDao extends AbstractDao<ZSHead, Void> {

    public static final String TABLENAME = "ZSHEAD";

    /**
     * Properties of entity ZSHead.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the column order in createTable and the cursor offsets used by
         * readEntity; neither column is marked as a primary key.
         */
        public final static Property Head = new Property(0, String.class, "head", false, "HEAD");
        public final static Property Headtime = new Property(1, Long.class, "headtime", false, "HEADTIME");
    };

    /**
     * Set only by the two-argument constructor; attachEntity and the deep-load SQL use it to reach
     * the session and its ZSSendRecordDao.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use by _queryZSSendRecord_List and then reused, with only its
     * parameter changed per call.
     */
    private Query<ZSHead> zSSendRecord_ListQuery;

    public ZSHeadDao(DaoConfig config) {
        super(config);
    }
    
    public ZSHeadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ZSHEAD\" (" + //
                "\"HEAD\" TEXT," + // 0: head
                "\"HEADTIME\" INTEGER);"); // 1: headtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSHEAD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSHead entity) {
        // The statement is reused between rows, so old bindings are cleared first; a null field
        // then stays unbound and is written as SQL NULL instead of the previous row's value.
        stmt.clearBindings();
 
        String head = entity.getHead();
        if (head != null) {
            // Bind positions are 1-based, one above the Property ordinals: head is ordinal 0 and
            // parameter 1, headtime is ordinal 1 and parameter 2.
            stmt.bindString(1, head);
        }
 
        Long headtime = entity.getHeadtime();
        if (headtime != null) {
            stmt.bindLong(2, headtime);
        }
    }

    @Override
    protected void attachEntity(ZSHead entity) {
        super.attachEntity(entity);
        // Gives the entity the same session this DAO was built with, each time the base class
        // attaches an entity to it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no primary key column there is nothing to read, so the key is null for every row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ZSHead readEntity(Cursor cursor, int offset) {
        // Columns are read at offset and offset + 1 so the same code works when the ZSHead columns
        // start later in a wider row; a NULL column becomes a null field.
        ZSHead entity = new ZSHead( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // head
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // headtime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSHead entity, int offset) {
        // Overwrites both fields of an existing entity, setting them to null where the column is
        // NULL.
        entity.setHead(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHeadtime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ZSHead entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ZSHead entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "list" to-many relationship of ZSSendRecord. */
    public List<ZSHead> _queryZSSendRecord_List(Long headtime) {
        // The lock makes sure only one thread builds and stores the shared query object.
        synchronized (this) {
            if (zSSendRecord_ListQuery == null) {
                QueryBuilder<ZSHead> queryBuilder = queryBuilder();
                // The null is a placeholder that becomes parameter 0 and is filled on each call
                // below.
                queryBuilder.where(Properties.Headtime.eq(null));
                zSSendRecord_ListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here does not
        // change the value another thread is using.
        Query<ZSHead> query = zSSendRecord_ListQuery.forCurrentThread();
        query.setParameter(0, headtime);
        // Returns every ZSHead whose headtime equals the argument, or an empty list. A null
        // argument compares as HEADTIME = NULL, which matches no row in SQLite.
        return query.list();
    }

    /**
     * Cached deep SELECT text, built once by getSelectDeep and reused for each deep query.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The ZSHead columns under alias T come first, so their positions match readEntity at
            // offset 0; the ZSSendRecord columns under alias T0 follow them.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getZSSendRecordDao().getAllColumns());
            builder.append(" FROM ZSHEAD T");
            // LEFT JOIN keeps ZSHead rows that have no matching ZSSendRecord; for those rows the
            // T0 columns come back NULL.
            builder.append(" LEFT JOIN ZSSEND_RECORD T0 ON T.\"HEADTIME\"=T0.\"ORIGIN_TIME\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ZSHead loadCurrentDeep(Cursor cursor, boolean lock) {
        ZSHead entity = loadCurrent(cursor, 0, lock);
        // The ZSSendRecord columns begin right after this table's columns; with the two ZSHead
        // columns the offset is 2.
        int offset = getAllColumns().length;

        ZSSendRecord zSSendRecord = loadCurrentOther(daoSession.getZSSendRecordDao(), cursor, offset);
        entity.setZSSendRecord(zSSendRecord);

        return entity;    
    }

    public ZSHead loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result gives null; if a second row follows the first, the exception below
            // is thrown, because one key must match at most one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not already running inside an
            // identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally so the cursor is released even when reading or the uniqueness
            // check throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ImageTO objects. */
    public List<ZSHead> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ZSHead> list = new ArrayList<ZSHead>(count);
        
        // An empty cursor skips the whole block and the method returns the empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole loop, with room reserved for all
                // rows, so loadCurrentDeep is called with lock false and does not lock again for
                // each row.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocked in finally so an exception on any row does not leave the scope
                    // locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<ZSHead> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is owned here and closed even if loading fails.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ZSHead> queryDeep(String where, String... selectionArg) {
        // where is appended right after the SELECT and its trailing space, so it must start with a
        // clause keyword and should qualify columns with T or T0, for example queryDeep("WHERE
        // T.HEADTIME > ?", "100"); the cursor is closed before the list is returned.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
