/*
 * Rebuilds listed greenDAO tables after a schema change while keeping their rows. migrate renames
 * each existing table to its name plus _TEMP, has DaoMaster create the tables that are absent,
 * then copies the shared columns from each temp table into the new one and drops the temp table.
 * columns serves both as the existence check and as the source of the old column list. The
 * instance is a lazily created singleton that holds no state.
 */
package com.fenvovel.lanzoom.common.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenvovel.lanzoom.dao.DaoMaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 数据库升级时保留数据
 */
public class MigrationHelper {
    private static MigrationHelper instance;

    public static synchronized MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    /**
     * Each listed table is moved aside, every missing table is created at the current schema, and
     * the columns both versions share are copied back. Tables not listed are left as they are.
     */
    @SafeVarargs
    public final void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> moved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            // A table absent from the database has no rows to keep, so it is not renamed and is
            // simply created in the next step.
            if (!columns(db, config.tablename).isEmpty()) {
                // The rename frees the name, so the next step creates the table fresh with the
                // current columns.
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + "_TEMP\"");
                moved.add(config);
            }
        }
        // Called with true, so tables still present, including unlisted ones, are left alone,
        // while the renamed ones are recreated empty.
        DaoMaster.createAllTables(db, true);
        for (DaoConfig config : moved) {
            String temp = config.tablename + "_TEMP";
            List<String> old = columns(db, temp);
            List<String> shared = new ArrayList<>();
            // Example: old columns _id, NAME, AGE and new columns _id, NAME, HEIGHT give the list
            // "_id","NAME". Copied rows get no HEIGHT value from the old table, and AGE is lost.
            for (String column : config.allColumns) {
                if (old.contains(column)) {
                    shared.add("\"" + column + "\"");
                }
            }
            // When no column is shared, nothing is copied, but the temp table and its rows are
            // still dropped below.
            if (!shared.isEmpty()) {
                String list = TextUtils.join(",", shared);
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    /**
     * The column names of a table, empty when it does not exist.
     */
    private List<String> columns(SQLiteDatabase db, String table) {
        // Checks sqlite_master first because the SELECT below would throw on a missing table.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            return new ArrayList<>();
        }
        // LIMIT 0 fetches no rows, yet the cursor still carries the column names.
        cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        List<String> names = Arrays.asList(cursor.getColumnNames());
        cursor.close();
        return names;
    }
}
