package com.fenvovel.lanzoom.S2c.view.main.activity;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.main.activity.S2ReStartWatchActivity;
import com.fenvovel.lanzoom.S2.widgets.diolog.SynFailDialog;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHarness;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;
import com.sdk.bluetooth.config.BluetoothConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import standin.FileImageDecoderShadow;
import standin.SeededApp;
import standin.watch.S2cWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A sync that times out offers the restart-watch screen, which forgets the watch and leads back to pairing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededApp.class, shadows = FileImageDecoderShadow.class)
public class KeepSynFailTest {

    @Test
    public void timedOutSyncForgetsTheWatchAndLeadsToPairingAgain() {
        // a watch that never answers the last step of the sync (its unique code)
        S2cWatch watch = new S2cWatch("C0:00:00:00:00:5C") {
            @Override
            public void onWrite(UUID service, UUID characteristic, byte[] value) {
                if (value.length < 3 || value[1] != 0x0C || (value[2] & 0xff) != 0x70) {
                    super.onWrite(service, characteristic, value);
                }
            }
        };
        ConnectHarness.searchAndPick(watch);
        assertTrue(ConnectHarness.next(3000) instanceof S2cConnectSynActivity);
        ConnectHarness.idle(16000);
        SynFailDialog dialog = (SynFailDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        S2ReStartWatchActivity restart = (S2ReStartWatchActivity) ConnectHarness.next(1000);
        assertEquals("", SPCommon.newInstance().getBleAdress() + BluetoothConfig.getDefaultMac(RuntimeEnvironment.getApplication()));
        // the restart button is enabled after the 10 s countdown; the connect screen opens 7 s after a tap
        assertFalse(restart.findViewById(R.id.tv_go).isEnabled());
        ConnectHarness.idle(10000);
        assertTrue(restart.findViewById(R.id.tv_go).isEnabled());
        restart.findViewById(R.id.tv_go).performClick();
        assertTrue(ConnectHarness.next(8000) instanceof ConnectWatchActivity);
    }
}
