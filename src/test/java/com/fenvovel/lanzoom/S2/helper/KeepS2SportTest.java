/*
 * Checks that S2BleService's sport poll reads a day record from a linked S2 watch and writes it as
 * a ZSStep row. The watch is seeded with one record from two days back, the SDK service is bound
 * through Robolectric and the link service connects. Rather than wait for the timer, the test
 * cancels it, sets the tick counter by reflection and runs the timer task directly, then waits for
 * the row whose time is that day in milliseconds and compares its step, calorie and distance.
 */
package com.fenvovel.lanzoom.S2.helper;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;

import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.dao.ZSStepDao;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.manage.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import standin.watch.S2Watch;
import standin.watch.Watches;

import static com.fenvovel.lanzoom.HelpKit.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The link service's sport poll reads the S2's stored day records and adds them to the app's step rows. */
@RunWith(RobolectricTestRunner.class)
public class KeepS2SportTest {

    @Test
    public void sportPollStoresTheWatchsDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        S2Watch watch = Watches.add(new S2Watch("C0:00:00:00:11:04"));
        // Integer division floors to midnight UTC before noon is added; for a clock of 1000000 s:
        // 1000000 - 172800 = 827200, / 86400 = 9, * 86400 = 777600, + 43200 = 820800.
        long day = (System.currentTimeMillis() / 1000 - 2 * 86400) / 86400 * 86400 + 43200; // two days ago, noon UTC
        // Keyed by the day in seconds as an int; the three values come back as step, calorie and
        // distance in that order.
        watch.sport.put((int) day, new int[]{4321, 210, 3000});
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                Robolectric.setupService(BluetoothService.class).onBind(null));
        BluetoothAdapter.getDefaultAdapter().enable();
        SPCommon.newInstance().setWatchType(1);
        BluetoothConfig.setDefaultMac(app, watch.getAddress());
        S2BleService service = Robolectric.setupService(S2BleService.class);
        AppsBluetoothManager.getInstance(app).connectDevice(watch.getAddress());
        await(() -> BleStatus.getInstance().checkConnect());
        // the poll the service's 50 s timer runs, run here at once on its last tick
        ((Timer) field(service, "mTimer")).cancel();
        // recLen is private, so it is written by reflection; it must be set before run() so the
        // task sees the value on this tick.
        field(service, "recLen", 1);
        ((TimerTask) field(service, "mTimerTask")).run();
        ZSStepDao steps = DBHelper.getInstance().getDaoSession().getZSStepDao();
        // Rows hold the time in milliseconds, so the seeded seconds are multiplied by 1000; the
        // exact match picks out only the noon record seeded above.
        await(() -> steps.queryBuilder().where(ZSStepDao.Properties.StepTime.eq(day * 1000)).count() == 1);
        // greenDAO's unique() throws if more than one row matches, so this also checks the day was
        // added just once.
        ZSStep step = steps.queryBuilder().where(ZSStepDao.Properties.StepTime.eq(day * 1000)).unique();
        assertEquals("4321 210 3000", step.getStep() + " " + step.getCalorie() + " " + step.getDistance());
        service.stopTimer();
    }

    /**
     * Looks the field up on S2BleService only, so o must be that class; writes value[0] when
     * given, then returns the field's value after any write.
     */
    private static Object field(Object o, String name, Object... value) throws ReflectiveOperationException {
        Field f = S2BleService.class.getDeclaredField(name);
        f.setAccessible(true);
        if (value.length > 0) {
            f.set(o, value[0]);
        }
        return f.get(o);
    }
}
