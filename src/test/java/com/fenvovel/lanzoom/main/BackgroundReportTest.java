/*
 * Checks that a low battery reported by a bound S2 at app start ends with the watch's motor off
 * and a dialog quoting the battery level.
 */
package com.fenvovel.lanzoom.main;

import android.app.Dialog;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.watch.S2Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An S2 (firmware 2.17) reports its low battery; the server switches its motor off and the main screen shows the server's message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainRig.S2.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundReportTest {

    @Test
    public void lowBatteryReportSwitchesTheMotorOffWithTheServersMessage() {
        S2Watch watch = MainRig.watch();
        // 12 is the level the dialog text must quote below, as "12%".
        watch.battery = 12;
        // true marks every guide as done, so no tutorial dialog can be the one found below.
        MainRig.start(true);
        com.fenvovel.lanzoom.HelpKit.await(() -> ShadowDialog.getLatestDialog() != null);
        // The motor is checked only after a dialog exists, which is the condition handed to the
        // await above.
        assertEquals(0, watch.motor);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((TextView) notice.findViewById(R.id.tv_msg)).getText().toString().contains("12%"));
    }
}
