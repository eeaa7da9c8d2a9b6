/*
 * Binds a simulated S4 watch through the app's own connect, with a screen open, and then drives
 * the phone side. Faked call-state broadcasts check that only a contact stored in the shake table
 * makes the watch buzz, and that going off-hook sends the follow-up frame. A second test has the
 * watch end the call. The app's hang-up then shows the open_phone toast.
 */
package com.fenvovel.lanzoom.common.helper;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectHistoryActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.watch.S4Watch;
import standin.watch.Watches;

import static com.fenvovel.lanzoom.HelpKit.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Incoming-call buzz for a chosen contact and ending the call from the watch, on an S4 watch bound by the app's connect. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCallTest {
    /**
     * Gives the test access to the telephony service and sends the broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Stops the shared manager's step timer so that it does not run on into later tests.
        BleManagerBase.getInstance().stepStopTimer();
    }

    /**
     * Enables the adapter, sets type 2 for the S4 path and waits until the app's own connect
     * reports a link.
     */
    private S4Watch connect(String mac) {
        BluetoothAdapter.getDefaultAdapter().enable();
        S4Watch watch = Watches.add(new S4Watch(mac, false));
        SPCommon.newInstance().setWatchType(2);
        Robolectric.buildActivity(ConnectHistoryActivity.class).setup(); // the app has a screen open while it runs
        BleManagerBase.getInstance().bleConnect(watch.getAddress());
        await(() -> BleStatus.getInstance().checkConnect());
        return watch;
    }

    /**
     * Sets the shadow call state and also broadcasts PHONE_STATE with the number, so the app's
     * receiver sees the new state and the caller.
     */
    private void call(int state, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    @Test
    public void chosenContactsCallBuzzesTheWatchAndAnswerEndsIt() {
        S4Watch watch = connect("C0:00:00:00:16:11");
        // Stores the contact whose calls should buzz the watch; only this number is chosen.
        DBHelper.getInstance().getDaoSession().getZSShakeDao().insert(new ZSShake("Ann", "5550100", "", false, 3, 4));
        // Frames received before the calls are left out of the count below.
        int before = watch.received.size();
        call(TelephonyManager.CALL_STATE_RINGING, "5550199"); // not chosen: no buzz
        call(TelephonyManager.CALL_STATE_RINGING, "5550100");
        await(() -> watch.received.contains("24050201032F"));
        // Answering the call must send a different frame to the watch.
        call(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        await(() -> watch.received.contains("240502113C"));
        // Exactly one buzz frame since the calls began, so the call from the number that was not
        // chosen and the answer added none.
        assertEquals(1, Collections.frequency(watch.received.subList(before, watch.received.size()), "24050201032F"));
    }

    @Test
    public void watchEndCallReachesTheHangUpWhichAsksForThePermission() {
        S4Watch watch = connect("C0:00:00:00:16:12");
        watch.endCall();
        // The toast text is open_phone with two tabs on each side, shown in the app's message
        // view.
        await(() -> ShadowToast.showedCustomToast("\t\t" + app.getString(R.string.open_phone) + "\t\t", R.id.message));
    }
}
