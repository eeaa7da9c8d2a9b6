/*
 * Checks that an S2 pairing whose time-setting command gets no reply ends in the sync failure
 * dialog. Confirming the dialog must open S2ReStartWatchActivity with the saved address and the
 * default MAC both cleared, and after the restart screen's wait its go button must open
 * ConnectWatchActivity. ConnectHarness drives the search, the pick and the main looper's clock.
 */
package com.fenvovel.lanzoom.S2.view.main.activity;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.widgets.diolog.SynFailDialog;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHarness;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import standin.FileImageDecoderShadow;
import standin.SeededApp;
import standin.watch.S2Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A watch that never takes the time keeps its sync from ending; the restart screen forgets it and leads to pairing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededApp.class, shadows = FileImageDecoderShadow.class)
public class KeepS2SynFailTest {

    @Test
    public void syncThatCannotSetTheTimeForgetsTheWatchAndLeadsToPairingAgain() {
        // Drops any write of three or more bytes whose second byte is CMD_TIME and third is
        // ACTION_SET, and passes all other writes to the normal watch handling, so only the
        // time-setting command goes unanswered.
        S2Watch watch = new S2Watch("C0:00:00:00:00:52") {
            @Override
            public void onWrite(UUID service, UUID characteristic, byte[] value) {
                if (value.length < 3 || value[1] != CommandConstant.CMD_TIME || value[2] != CommandConstant.ACTION_SET) {
                    super.onWrite(service, characteristic, value);
                }
            }
        };
        ConnectHarness.searchAndPick(watch);
        assertTrue(ConnectHarness.next(3000) instanceof S2ConnectSynActivity);
        // 31 s of looper time lets the sync's wait for the time reply run out.
        ConnectHarness.idle(31000);
        SynFailDialog dialog = (SynFailDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        S2ReStartWatchActivity restart = (S2ReStartWatchActivity) ConnectHarness.next(1000);
        // Joining both values and comparing with "" checks that both are empty in one assertion; a
        // null from either would print as "null" and fail.
        assertEquals("", SPCommon.newInstance().getBleAdress() + BluetoothConfig.getDefaultMac(RuntimeEnvironment.getApplication()));
        // Gives the restart screen's 10 s countdown time to enable the go button before it is
        // tapped.
        ConnectHarness.idle(10000);
        restart.findViewById(R.id.tv_go).performClick();
        // The 8000 ms window covers the connect screen's delayed start after the tap.
        assertTrue(ConnectHarness.next(8000) instanceof ConnectWatchActivity);
    }
}
