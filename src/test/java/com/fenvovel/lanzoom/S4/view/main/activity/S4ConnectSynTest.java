package com.fenvovel.lanzoom.S4.view.main.activity;

import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHarness;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.FileImageDecoderShadow;
import standin.SeededApp;
import standin.watch.S4Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An S2a found by name is bound (type 3) and synced; its main screen opens on what the watch holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededApp.class, shadows = FileImageDecoderShadow.class)
public class S4ConnectSynTest {

    @Test
    public void s2aIsBoundSyncedAndGetsThePhonesTime() {
        S4Watch watch = new S4Watch("C0:00:00:00:00:41", true);
        ConnectHarness.searchAndPick(watch);
        assertTrue(ConnectHarness.next(3000) instanceof S4ConnectSynActivity);
        assertTrue(ConnectHarness.next(20000) instanceof S4MainActivity);
        SPCommon sp = SPCommon.newInstance();
        assertEquals(3 + " " + watch.getAddress() + " " + watch.getName(), sp.getWatchType() + " " + sp.getBleAdress() + " " + sp.getWatchName());
        assertTrue(watch.bound);
        // user info and the buttons' functions (date, steps, music) read from the watch
        assertEquals("1 170 10000 60", ConnectJobs.user());
        assertEquals(Arrays.asList("icon_watch_date_no", "icon_watch_step_no", "icon_watch_music_no"), ConnectJobs.functions());
        // the phone's time written to the watch (24 0F 01 01 YYYY …)
        assertTrue(watch.received.toString().contains(String.format("240F0101%04X", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))));
    }
}
