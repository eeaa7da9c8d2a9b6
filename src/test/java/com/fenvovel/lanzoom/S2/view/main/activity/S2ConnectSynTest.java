/*
 * Pairs an S2 watch from search through sync and checks what the app stores and sends. The watch
 * is preset with height, weight, a goal, a client type and, on button 1, the find-phone function;
 * once the connect sync screen and then the main screen open, the test reads back the stored type,
 * address and model, the user id written to the watch, the year of the time it was set to, and the
 * user and function summaries ConnectJobs collects. A final button press must start
 * MediaPlayerService.
 */
package com.fenvovel.lanzoom.S2.view.main.activity;

import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.MediaPlayerService;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHarness;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import standin.FileImageDecoderShadow;
import standin.SeededApp;
import standin.watch.S2Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Through S2BleManager/S2BleService: an S2 found by name is bound (type 1) with the phone's user id, synced
 * (user info, goal, buttons, model), gets the time and hands, its main screen opens, and a button press reaches
 * feedBackButton.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededApp.class, shadows = FileImageDecoderShadow.class)
public class S2ConnectSynTest {

    @Test
    public void s2IsBoundSyncedSetToThePhonesTimeAndItsButtonsReachTheApp() {
        S2Watch watch = new S2Watch("C0:00:00:00:00:42");
        watch.height = 182;
        watch.weight = 75;
        watch.goal = new byte[]{0, 80, 0, 0};
        watch.clientType = 5;
        watch.buttons[0][0] = 0x0A;
        ConnectHarness.searchAndPick(watch);
        assertTrue(ConnectHarness.next(3000) instanceof S2ConnectSynActivity);
        // The 40 s of looper time cover the whole sync before the main screen starts.
        assertTrue(ConnectHarness.next(40000) instanceof S2MainActivity);
        SPCommon sp = SPCommon.newInstance();
        // The S2 is stored as type 1 with the client type as its model; one string compare reports
        // all three values on failure.
        assertEquals("1 " + watch.getAddress() + " 5", sp.getWatchType() + " " + sp.getBleAdress() + " " + sp.getWatchModel());
        // The user id the app wrote to the watch must equal the watch's name.
        assertEquals(watch.getName(), watch.userId);
        // Bytes 0 and 1 hold the year high byte first; masking with 0xff stops sign extension,
        // since high 0x01 and low 0x80 give 256 | 128 = 384, while unmasked the low byte is -128
        // and the OR gives -128.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), (watch.time[0] & 0xff) << 8 | (watch.time[1] & 0xff));
        assertEquals("1 182 8000 75", ConnectJobs.user());
        assertEquals(Arrays.asList("icon_watch_sou_no", "icon_watch_date_no", "icon_watch_step_no"), ConnectJobs.functions());
        // find phone on button 1: the ring starts
        watch.press(1);
        // One second of main looper time lets the press's handling reach the ring start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
