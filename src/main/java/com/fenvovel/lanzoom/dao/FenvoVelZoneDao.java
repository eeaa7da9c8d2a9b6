/*
 * Maps FenvoVelZone objects to the FENVO_VEL_ZONE table, whose primary key is the CITY text column
 * at index 1 rather than a numeric id. bindValues writes the eleven fields into statement slots 1
 * to 11 in column order, storing the two Boolean fields as 1 or 0. The readEntity methods reverse
 * that mapping from a cursor at a given offset. Because the key is a string supplied by the
 * caller, nothing is taken from the rowid after an insert, and getKey and readKey both resolve to
 * the city value.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.FenvoVelZone;

/** 
 * DAO for table "FENVO_VEL_ZONE".
*/
public class FenvoVelZoneDao extends AbstractDao<FenvoVelZone, String> {

    public static final String TABLENAME = "FENVO_VEL_ZONE";

    /**
     * Properties of entity FenvoVelZone.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Country = new Property(0, String.class, "country", false, "COUNTRY");
        /**
         * City is the only property flagged as the primary key, which is why readKey reads offset
         * plus 1 instead of offset plus 0.
         */
        public final static Property City = new Property(1, String.class, "city", true, "CITY");
        public final static Property Countryen = new Property(2, String.class, "countryen", false, "COUNTRYEN");
        public final static Property Cityen = new Property(3, String.class, "cityen", false, "CITYEN");
        public final static Property Timezone = new Property(4, String.class, "timezone", false, "TIMEZONE");
        public final static Property Pinyin = new Property(5, String.class, "pinyin", false, "PINYIN");
        /**
         * Declared as Boolean but stored in an INTEGER column; bindValues and readEntity map it to
         * and from 1 and 0.
         */
        public final static Property IsSelect = new Property(6, Boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property IsZone = new Property(7, Boolean.class, "isZone", false, "IS_ZONE");
        public final static Property AddTime = new Property(8, Long.class, "addTime", false, "ADD_TIME");
        public final static Property Zonetype = new Property(9, Integer.class, "zonetype", false, "ZONETYPE");
        public final static Property ZoneName = new Property(10, String.class, "zoneName", false, "ZONE_NAME");
    };


    public FenvoVelZoneDao(DaoConfig config) {
        super(config);
    }
    
    public FenvoVelZoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FENVO_VEL_ZONE\" (" + //
                "\"COUNTRY\" TEXT," + // 0: country
                "\"CITY\" TEXT PRIMARY KEY NOT NULL ," + // 1: city
                "\"COUNTRYEN\" TEXT," + // 2: countryen
                "\"CITYEN\" TEXT," + // 3: cityen
                "\"TIMEZONE\" TEXT," + // 4: timezone
                "\"PINYIN\" TEXT," + // 5: pinyin
                "\"IS_SELECT\" INTEGER," + // 6: isSelect
                "\"IS_ZONE\" INTEGER," + // 7: isZone
                "\"ADD_TIME\" INTEGER," + // 8: addTime
                "\"ZONETYPE\" INTEGER," + // 9: zonetype
                "\"ZONE_NAME\" TEXT);"); // 10: zoneName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FENVO_VEL_ZONE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FenvoVelZone entity) {
        // Clears bindings left from the previous entity so that its values cannot leak into
        // unbound slots of this one.
        stmt.clearBindings();
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(1, country);
        }
 
        String city = entity.getCity();
        // A null city leaves slot 2 unbound, which SQLite treats as NULL, and the NOT NULL primary
        // key then rejects the row.
        if (city != null) {
            stmt.bindString(2, city);
        }
 
        String countryen = entity.getCountryen();
        if (countryen != null) {
            stmt.bindString(3, countryen);
        }
 
        String cityen = entity.getCityen();
        if (cityen != null) {
            stmt.bindString(4, cityen);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(5, timezone);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(6, pinyin);
        }
 
        Boolean isSelect = entity.getIsSelect();
        if (isSelect != null) {
            // true is stored as 1 and false as 0, while null stays unbound and becomes NULL, so
            // the column holds three states.
            stmt.bindLong(7, isSelect ? 1L: 0L);
        }
 
        Boolean isZone = entity.getIsZone();
        if (isZone != null) {
            stmt.bindLong(8, isZone ? 1L: 0L);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(9, addTime);
        }
 
        Integer zonetype = entity.getZonetype();
        if (zonetype != null) {
            // The Integer widens to long for binding, and the read side uses getInt, so values
            // stay within int range.
            stmt.bindLong(10, zonetype);
        }
 
        String zoneName = entity.getZoneName();
        if (zoneName != null) {
            stmt.bindString(11, zoneName);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the city column, second in the row, so for a cursor whose zone columns start
        // at offset 3 the key is read from index 4.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public FenvoVelZone readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the cursor. Each column reads as null when it holds SQL NULL,
        // and the two boolean columns count any nonzero number as true, so a stored 2 reads as
        // true.
        FenvoVelZone entity = new FenvoVelZone( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // country
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // city
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // countryen
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cityen
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timezone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pinyin
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isSelect
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isZone
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // addTime
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // zonetype
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // zoneName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FenvoVelZone entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor-based read above.
        entity.setCountry(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCity(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountryen(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCityen(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimezone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPinyin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsSelect(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsZone(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setAddTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setZonetype(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setZoneName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FenvoVelZone entity, long rowId) {
        // The rowId is ignored because the row is identified by its city, which the entity already
        // holds.
        return entity.getCity();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FenvoVelZone entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getCity();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that this entity has setters, so it can write read values into
        // existing instances.
        return true;
    }
    
}
