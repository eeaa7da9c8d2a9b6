/*
 * Checks that S2BleService, once linked to an S2 watch, reports the link as up and turns a press
 * of a watch button into an end-call event, a raised alarm flag and a start of MediaPlayerService.
 * The test maps the SDK's BluetoothService into Robolectric's bind table, switches the adapter on,
 * stores watch type 1 and the watch's MAC, then starts the link service and connects. It registers
 * itself on the default EventBus before pressing so it can count TAG_ENDCALL posts, and
 * unregisters after each test.
 */
package com.fenvovel.lanzoom.S2.helper;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.MediaPlayerService;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHistoryActivity;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.manage.BluetoothService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import standin.watch.S2Watch;
import standin.watch.Watches;

import static com.fenvovel.lanzoom.HelpKit.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The S2 link service marks the link up, and dispatches watch buttons. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundS2ServiceTest {
    /**
     * Counts TAG_ENDCALL posts; JUnit 4 makes a new instance for each test method, so it starts at
     * zero every time.
     */
    private int endCalls;

    /**
     * Simple EventBus matches this by tag and by the EventBusTag parameter type, so only posts
     * with tag "TAG_ENDCALL" and that type reach it.
     */
    @Subscriber(tag = "TAG_ENDCALL")
    private void onEndCall(EventBusTag tag) {
        endCalls++;
    }

    @After
    public void tearDown() {
        // The default EventBus is process-wide, so without this the test object would keep getting
        // events posted by later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void linkUpAndButtonDispatch() {
        Application app = RuntimeEnvironment.getApplication();
        S2Watch watch = Watches.add(new S2Watch("C0:00:00:00:16:05"));
        watch.buttons[0][0] = 0x0A; // find phone on button 1
        // Robolectric does not bind real services; this routes any bindService for the SDK's
        // BluetoothService to the binder of a set-up instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                Robolectric.setupService(BluetoothService.class).onBind(null));
        BluetoothAdapter.getDefaultAdapter().enable();
        // Type 1 is the value the S2 pairing stores, as the S2 connect test asserts.
        SPCommon.newInstance().setWatchType(1);
        BluetoothConfig.setDefaultMac(app, watch.getAddress());
        Robolectric.buildActivity(ConnectHistoryActivity.class).setup(); // the app has a screen open while it runs
        S2BleService service = Robolectric.setupService(S2BleService.class);
        // Registered before the press so the end-call post it causes is counted.
        EventBus.getDefault().register(this);
        AppsBluetoothManager.getInstance(app).connectDevice(watch.getAddress());
        // The press is sent only after BleStatus reports the link connected.
        await(() -> BleStatus.getInstance().checkConnect());

        watch.press(1);
        await(() -> endCalls == 1);
        assertTrue(BleStatus.getInstance().isStartAlarm());
        Intent ring;
        // Started services come out in start order, so earlier ones are skipped until
        // MediaPlayerService; if it was never started, the queue returns null and the loop fails
        // on ring.getComponent().
        do {
            ring = shadowOf(app).getNextStartedService();
        } while (!ring.getComponent().getClassName().equals(MediaPlayerService.class.getName()));
        // Stops the alarm and the service's timer so neither runs on into later tests.
        BleStatus.getInstance().stopAlarm();
        service.stopTimer();
    }
}
