/*
 * Checks that when the link to an S4 watch drops and comes back without the test asking, the app
 * starts its S4 sync service, and that the sync stores the user, one long-sit row and the watch
 * id. The test first runs the splash screen so the function table exists. Then it binds a
 * simulated watch through the app's own connect, drops the link and waits for the reconnect. Last,
 * it runs the sync service on the test thread by hand.
 */
package com.fenvovel.lanzoom.S4.helper.blue;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.FileImageDecoderShadow;
import standin.watch.S4MenuRig;
import standin.watch.S4Watch;
import standin.watch.Watches;

import static com.fenvovel.lanzoom.HelpKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** When the link to a bound S4 comes back by itself, the app re-syncs the watch's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class) // the S4 main screen shows the dial files it downloads
public class BackgroundResyncTest {

    /**
     * Runs after each test, because the BleManagerBase singleton outlives a single test.
     */
    @After
    public void tearDown() {
        // Stops the step timer on the shared manager so that it does not keep firing into the next
        // test.
        BleManagerBase.getInstance().stepStopTimer();
    }

    @Test
    public void reconnectStartsTheResyncWhichStoresTheWatchState() {
        Robolectric.buildActivity(SplashActivity.class).setup(); // the app's start seeds its function table
        // Waits for the seeding started by the splash screen, because the sync reads the function
        // table and would find it empty otherwise.
        await(() -> DBHelper.getInstance().getDaoSession().getZSFunctionDao().count() > 0);
        BluetoothAdapter.getDefaultAdapter().enable();
        S4Watch watch = new S4Watch("C0:00:00:00:16:04", false);
        Watches.add(watch);
        // Type 2 is the value these tests use for an S4, so the connect takes the S4 path.
        SPCommon.newInstance().setWatchType(2);
        BleManagerBase.getInstance().bleConnect(watch.getAddress());
        await(() -> BleStatus.getInstance().checkConnect());
        watch.dropLink();
        // A connect state of 2 is the linked state, as the waits elsewhere use it, so this waits
        // until the drop is seen.
        await(() -> BleStatus.getInstance().getConnectState() != 2);
        await(() -> BleStatus.getInstance().checkConnect());
        Intent sync;
        // Drains the started services until the S4 sync service appears; if it never starts,
        // getNextStartedService returns null and the loop ends with a NullPointerException that
        // fails the test.
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!sync.getComponent().getClassName().equals(S4BleSynService.class.getName()));
        // Robolectric records the start but does not run the intent service, so its handler is
        // called here with the same intent.
        Robolectric.buildIntentService(S4BleSynService.class, sync).create().get().onHandleIntent(sync);
        await(() -> BleStatus.getInstance().isSyn() == 2);
        assertNotNull(DBHelper.getInstance().getDaoSession().getZSUserDao().load(1L));
        // Exactly one long-sit row means the resync replaced the settings rather than adding a
        // second copy.
        assertEquals(1, DBHelper.getInstance().getDaoSession().getZSLongSitDao().count());
        await(() -> SPCommon.newInstance().getWatchID().length() > 0);
    }
}
