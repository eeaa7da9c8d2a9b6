/*
 * Pairs an S2c watch through search and sync to its main screen. It then checks the stored watch
 * type 4 and address, that the watch was marked bound, that its clock is within a minute of the
 * phone's, and the user summary and button function list that ConnectJobs reads.
 */
package com.fenvovel.lanzoom.S2c.view.main.activity;

import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHarness;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;

import standin.FileImageDecoderShadow;
import standin.SeededApp;
import standin.watch.S2cWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An S2c found by name is bound (type 4), gets the time, is synced and its main screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededApp.class, shadows = FileImageDecoderShadow.class)
public class S2cConnectSynTest {

    @Test
    public void s2cIsBoundSyncedAndGetsThePhonesTime() {
        S2cWatch watch = new S2cWatch("C0:00:00:00:00:4C");
        ConnectHarness.searchAndPick(watch);
        assertTrue(ConnectHarness.next(3000) instanceof S2cConnectSynActivity);
        // 20 s of looper time for the sync, half the budget the S2 test gives.
        assertTrue(ConnectHarness.next(20000) instanceof S2cMainActivity);
        SPCommon sp = SPCommon.newInstance();
        // One string compare covers both the type and the address.
        assertEquals(4 + " " + watch.getAddress(), sp.getWatchType() + " " + sp.getBleAdress());
        assertTrue(watch.bound);
        // Accepts up to 60000 ms either way, so the check holds whatever time passes between the
        // watch being set and this read.
        assertTrue(Math.abs(watch.clock().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) < 60000);
        // user info, goal and the buttons' functions (camera, music, find phone) read from the watch
        assertEquals("1 170 10000 60", ConnectJobs.user());
        // The list is compared in order, so the three functions must come back in this sequence.
        assertEquals(Arrays.asList("icon_watch_camera_no", "icon_watch_music_no", "icon_watch_sou_no"), ConnectJobs.functions());
    }
}
