/*
 * On an S2c's main screen, drops the link and checks that the status text shows connecting and
 * that the link comes back with the reconnect banner hidden. It then switches Bluetooth off and
 * checks that the banner shows, that the connect state is no longer 2, and that confirming the
 * banner button's dialog switches the adapter back on. Pairing runs through ConnectHarness, and
 * three guide flags are set to true around it.
 */
package com.fenvovel.lanzoom.S2c;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.FileImageDecoderShadow;
import standin.SeededApp;
import standin.watch.S2cWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * On the S2c main screen: a dropped link is shown on the status banner and reconnected; with Bluetooth switched off
 * the banner's button offers to switch it on and does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededApp.class, shadows = FileImageDecoderShadow.class)
public class KeepLinkTest {

    @Test
    public void droppedLinkAndBluetoothOffAreShownAndReconnected() {
        S2cWatch watch = new S2cWatch("C0:00:00:00:00:6C");
        // Set before pairing, unlike the two guide flags set once the main screen is up.
        SPCommon.newInstance().setHomeGuide(true);
        ConnectHarness.searchAndPick(watch);
        // The sync screen is taken off the queue unchecked; only the main screen that follows is
        // used.
        ConnectHarness.next(3000);
        S2cMainActivity main = (S2cMainActivity) ConnectHarness.next(20000);
        SPCommon.newInstance().setCorrectGuide(true);
        SPCommon.newInstance().setInBackGroundGuide(true);
        View banner = main.findViewById(R.id.ll_reconnect);
        TextView state = main.findViewById(R.id.tv_connect);
        watch.dropLink();
        String connecting = main.getString(R.string.watch_connecting);
        // Polls in 100 ms steps for at most 3 s of looper time; the assertion after the loop fails
        // if the text never read connecting.
        for (int i = 0; i < 30 && !connecting.equals(state.getText().toString()); i++) {
            ConnectHarness.idle(100);
        }
        assertEquals(connecting, state.getText().toString());
        // Three more seconds for the reconnect; state 2 is the value this test treats as
        // connected.
        ConnectHarness.idle(3000);
        assertEquals(2, BleStatus.getInstance().getConnectState());
        assertEquals(View.GONE, banner.getVisibility());

        BluetoothAdapter.getDefaultAdapter().disable();
        ConnectHarness.idle(1000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Only checks that the state left 2; any other state passes.
        assertTrue(BleStatus.getInstance().getConnectState() != 2);
        main.findViewById(R.id.tv_reconnect).performClick();
        // The adapter must be enabled by the click itself, since the assertion runs right after it
        // without idling the looper.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
}
