/*
 * Stores ZSLocation objects in a ten-column SQLite table keyed by the ADDRESS text column, through
 * greenDAO's AbstractDao. bindValues turns an entity into statement parameters in column order.
 * The readEntity pair rebuild or refresh an entity from a cursor row. The key methods all use the
 * address, so the same value both identifies a row and is read back from column 8. createTable and
 * dropTable are static and run their SQL directly on the given database.
 */
package com.fenvovel.lanzoom.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.fenvovel.lanzoom.bean.ZSLocation;

/** 
 * DAO for table "ZSLOCATION".
*/
public class ZSLocationDao extends AbstractDao<ZSLocation, String> {

    public static final String TABLENAME = "ZSLOCATION";

    /**
     * Properties of entity ZSLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give each column's position in the table and in the cursor row; bindValues uses
         * the ordinal plus one as its parameter index.
         */
        public final static Property Latitude = new Property(0, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(1, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Country = new Property(2, String.class, "country", false, "COUNTRY");
        public final static Property Province = new Property(3, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(4, String.class, "city", false, "CITY");
        public final static Property District = new Property(5, String.class, "district", false, "DISTRICT");
        public final static Property Street = new Property(6, String.class, "street", false, "STREET");
        public final static Property StreetNumber = new Property(7, String.class, "streetNumber", false, "STREET_NUMBER");
        /**
         * This is the only property marked as primary key, and its ordinal 8 is the cursor
         * position that readKey reads.
         */
        public final static Property Address = new Property(8, String.class, "Address", true, "ADDRESS");
        public final static Property Time = new Property(9, Long.class, "time", false, "TIME");
    };


    public ZSLocationDao(DaoConfig config) {
        super(config);
    }
    
    public ZSLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing when the table already exists, instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ADDRESS is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a row whose address is null and
        // a second row with an address already stored.
        db.execSQL("CREATE TABLE " + constraint + "\"ZSLOCATION\" (" + //
                "\"LATITUDE\" REAL," + // 0: latitude
                "\"LONGITUDE\" REAL," + // 1: longitude
                "\"COUNTRY\" TEXT," + // 2: country
                "\"PROVINCE\" TEXT," + // 3: province
                "\"CITY\" TEXT," + // 4: city
                "\"DISTRICT\" TEXT," + // 5: district
                "\"STREET\" TEXT," + // 6: street
                "\"STREET_NUMBER\" TEXT," + // 7: streetNumber
                "\"ADDRESS\" TEXT PRIMARY KEY NOT NULL ," + // 8: Address
                "\"TIME\" INTEGER);"); // 9: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZSLOCATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZSLocation entity) {
        // The statement is reused between rows, so old bindings are cleared first; a null field
        // then stays unbound and is written as SQL NULL instead of an earlier row's value.
        stmt.clearBindings();
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Latitude goes to parameter 1 (ordinal 0), and each later field shifts by one, ending
            // with time at parameter 10.
            stmt.bindDouble(1, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(2, longitude);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(3, country);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(4, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(6, district);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(7, street);
        }
 
        String streetNumber = entity.getStreetNumber();
        if (streetNumber != null) {
            stmt.bindString(8, streetNumber);
        }
 
        // Address is the key; when it is null, parameter 9 stays NULL and the NOT NULL constraint
        // makes the write fail.
        String Address = entity.getAddress();
        if (Address != null) {
            stmt.bindString(9, Address);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(10, time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 8, where ADDRESS sits in the row; a NULL column gives
        // a null key.
        return cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }    

    /** @inheritdoc */
    @Override
    public ZSLocation readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order 0 to 9, and each NULL column becomes a
        // null field; offset shifts every read when the entity's columns start later in the row.
        ZSLocation entity = new ZSLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getDouble(offset + 0), // latitude
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // longitude
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // country
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // province
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // district
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // street
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // streetNumber
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Address
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZSLocation entity, int offset) {
        // Refreshes an existing instance in place, writing every field and setting null where a
        // column is NULL.
        entity.setLatitude(cursor.isNull(offset + 0) ? null : cursor.getDouble(offset + 0));
        entity.setLongitude(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setCountry(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProvince(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDistrict(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStreet(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStreetNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZSLocation entity, long rowId) {
        // The key is the address the entity already holds, so the SQLite rowid passed in is
        // ignored and the entity is not changed.
        return entity.getAddress();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ZSLocation entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getAddress();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Marks entities of this table as updatable for the base class's update operations.
        return true;
    }
    
}
