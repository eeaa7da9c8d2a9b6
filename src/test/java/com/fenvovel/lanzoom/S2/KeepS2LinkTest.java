package com.fenvovel.lanzoom.S2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AppStart;
import standin.FileImageDecoderShadow;
import standin.SeededApp;
import standin.watch.S2Watch;
import standin.watch.Watches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A returning user's bound S2 connects when the app starts; a dropped link is shown on the main screen's
 * banner, the SDK's reconnect loop brings it back and the watch is synced again; Bluetooth switched off and on is followed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2MenuRig.App.class, shadows = FileImageDecoderShadow.class)
public class KeepS2LinkTest {

    @Test
    public void boundS2ConnectsAtStartAndComesBackAfterADrop() {
        System.clearProperty("start.user");
        System.clearProperty("start.watch");
        ConnectHarness.SERVICES.clear();
        ConnectHarness.bindS2Service();
        S2Watch watch = Watches.add(new S2Watch(SeededApp.MAC));
        SPCommon.newInstance().setHomeGuide(true);
        SPCommon.newInstance().setCorrectGuide(true);
        SPCommon.newInstance().setInBackGroundGuide(true);
        List<Activity> screens = AppStart.run(2);
        Activity main = screens.size() > 1 ? screens.get(1) : null;
        // the splash waits for its advert request, answered on another thread
        for (long end = System.currentTimeMillis() + 20000; main == null && System.currentTimeMillis() < end; ) {
            main = ConnectHarness.next(100);
        }
        assertTrue(main instanceof S2MainActivity);
        View banner = main.findViewById(R.id.ll_reconnect);
        until(() -> banner.getVisibility() == View.GONE);
        assertEquals(2, BleStatus.getInstance().getConnectState());
        watch.dropLink();
        until(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());
        until(() -> BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 2);
        assertEquals(2 + " " + 2, BleStatus.getInstance().getConnectState() + " " + BleStatus.getInstance().isSyn());
        // the phone's Bluetooth off and on again: the app follows and reconnects
        BluetoothAdapter.getDefaultAdapter().disable();
        until(() -> BleStatus.getInstance().getConnectState() != 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        BluetoothAdapter.getDefaultAdapter().enable();
        until(() -> BleStatus.getInstance().getConnectState() == 2);
        assertEquals(2, BleStatus.getInstance().getConnectState());
    }

    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ConnectHarness.idle(100);
        }
    }
}
