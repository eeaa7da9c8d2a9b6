/*
 * Exercises the greenDAO database that DBHelper opens under the name veltatra. It covers finding
 * rows by a day string, insertOrReplace on alarm keys, combined and ordered shake queries, and
 * opening a version 1 file that must keep its rows and end at version 2. setUp closes the helper,
 * deletes the file and clears DBHelper's singleton field by reflection. So every test's first
 * getInstance call creates the database anew, and tearDown closes it again.
 */
package com.fenvovel.lanzoom.dao;

import android.database.sqlite.SQLiteDatabase;

import com.fenvovel.lanzoom.bean.FenvoVelAlarm;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.helper.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The database as the app opens it, through DBHelper. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() throws Exception {
        // each test starts with no database file: App.onCreate opened one already
        DBHelper.getInstance().close();
        // Deleting the file is not enough alone. The cleared field forces getInstance to build a
        // new helper rather than reuse the closed one.
        RuntimeEnvironment.getApplication().deleteDatabase("veltatra");
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().close();
    }

    /**
     * Goes through getInstance on every call, so it always uses the helper that is current at that
     * moment.
     */
    private DaoSession session() {
        return DBHelper.getInstance().getDaoSession();
    }

    @Test
    public void aDaysStepsAreFoundByItsDateString() {
        ZSStepDao dao = session().getZSStepDao();
        // Only the row whose date string matches exactly is returned, so the 3400-step day comes
        // back alone.
        dao.insert(new ZSStep(1200, 50, 800, 1L, "2026-12-16"));
        dao.insert(new ZSStep(3400, 120, 2300, 2L, "2026-12-17"));
        List<ZSStep> day = dao.queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq("2026-12-17")).list();
        assertEquals(1, day.size());
        assertEquals(3400, (int) day.get(0).getStep());
    }

    @Test
    public void alarmsAreStoredByTheirSlotOrGivenAnId() {
        FenvoVelAlarmDao alarms = session().getFenvoVelAlarmDao();
        // Both alarms use key 3, so the second insertOrReplace overwrites the first and leaves one
        // row at 8:00.
        alarms.insertOrReplace(new FenvoVelAlarm(3L, 7, 30, "up", 1, 1, "1111100"));
        alarms.insertOrReplace(new FenvoVelAlarm(3L, 8, 0, "up", 1, 1, "1111100"));
        List<FenvoVelAlarm> all = alarms.loadAll();
        assertEquals(1, all.size());
        assertEquals(8, (int) all.get(0).getAlarmHour());

        FenvoVelAlarm2Dao alarms2 = session().getFenvoVelAlarm2Dao();
        // These alarms get no id in the constructor. greenDAO writes the new key back into each
        // entity on insert, and two inserts in a row differ by 1.
        FenvoVelAlarm2 first = new FenvoVelAlarm2(6, 45, 0, "run", true, "0000011");
        FenvoVelAlarm2 second = new FenvoVelAlarm2(22, 0, 1, "sleep", false, "1111111");
        alarms2.insertOrReplace(first);
        alarms2.insertOrReplace(second);
        // Clearing the session's cache forces the query to read the row from the file instead of
        // returning the object already held.
        session().clear();
        FenvoVelAlarm2 read = alarms2.queryBuilder().where(FenvoVelAlarm2Dao.Properties.Id.eq(second.getId())).unique();
        assertEquals("sleep", read.getAlarmName());
        assertEquals(false, read.getIsOpen());
        assertEquals(first.getId() + 1, (long) second.getId());
    }

    @Test
    public void shakeRemindersAreFoundByTheirSelectPosition() {
        ZSShakeDao dao = session().getZSShakeDao();
        dao.insertInTx(new ZSShake("a", "", "", true, 3, 4), new ZSShake("b", "", "", true, 3, 1),
                new ZSShake("c", "", "", false, 3, 2), new ZSShake("d", "", "", true, 4, -1));
        // The where and whereOr conditions are ANDed: selected rows at position 0, 1 or 2. a
        // (position 4), c (not selected) and d (-1) drop out, leaving only b.
        List<ZSShake> group = dao.queryBuilder().where(ZSShakeDao.Properties.IsSelect.eq(true))
                .whereOr(ZSShakeDao.Properties.SelectPosition.eq(0), ZSShakeDao.Properties.SelectPosition.eq(1),
                        ZSShakeDao.Properties.SelectPosition.eq(2))
                .orderAsc(ZSShakeDao.Properties.SelectPosition).list();
        assertEquals(1, group.size());
        assertEquals("b", group.get(0).getTitle());
        // Type 3 holds a, b and c at positions 4, 1 and 2, so ascending order gives b, c, a.
        List<ZSShake> type3 = dao.queryBuilder().where(ZSShakeDao.Properties.WatchType.eq(3))
                .orderAsc(ZSShakeDao.Properties.SelectPosition).list();
        assertEquals("b", type3.get(0).getTitle());
        assertEquals("a", type3.get(2).getTitle());
    }

    @Test
    public void upgradeFromVersion1KeepsTheRows() {
        // a version 1 database: ZSUSER without WALK, no step table yet
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("veltatra"), null);
        // Built by hand before any getInstance call, since setUp has just removed the previous
        // file.
        old.execSQL("CREATE TABLE \"ZSUSER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"AVATAR\" TEXT,"
                + "\"NICK_NAME\" TEXT,\"SEX\" INTEGER,\"HEIGHT\" INTEGER,\"STEP_OBJECT\" INTEGER,\"WEIGHT\" INTEGER);");
        old.execSQL("INSERT INTO ZSUSER (_id, NICK_NAME, HEIGHT) VALUES (?, ?, ?)", new Object[]{1, "li", 172});
        ZSFriendDao.createTable(old, false);
        old.execSQL("INSERT INTO ZSFRIEND (NUMBER, NICKNAME, TYPE) VALUES (?, ?, ?)", new Object[]{"138", "wang", 2});
        // Marks the file as version 1, so the first open below finds an older version than version
        // 2 checked at the end.
        old.setVersion(1);
        old.close();

        ZSUser user = session().getZSUserDao().load(1L);
        assertEquals("li", user.getNickName());
        assertEquals(172, (int) user.getHeight());
        // The WALK column added by the upgrade is null for the old row.
        assertNull(user.getWalk());
        assertEquals("wang", session().getZSFriendDao().queryBuilder()
                .where(ZSFriendDao.Properties.Type.eq(2)).unique().getNickname());
        // Succeeds only if the step table exists after the upgrade.
        session().getZSStepDao().insert(new ZSStep(1, 1, 1, 1L, "2026-12-17"));
        assertEquals(2, DBHelper.getInstance().getReadableDatabase().getVersion());
    }
}
