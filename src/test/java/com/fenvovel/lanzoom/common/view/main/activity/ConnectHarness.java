package com.fenvovel.lanzoom.common.view.main.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import standin.AppStart;
import standin.watch.WatchDevice;
import standin.watch.Watches;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the connect jobs: runs the services the app starts (Robolectric only records them), follows the
 * screens it opens, and binds a stand-in watch from the connect screen the app reaches from its start (granting the
 * permissions it asks for, with the phone's Bluetooth off, switched on from the screen's prompt).
 */
public final class ConnectHarness {
    /** Services created so far (one instance per class, as Android keeps a started service; IntentServices anew). */
    public static final Map<Class<?>, Service> SERVICES = AppStart.SERVICES;

    private ConnectHarness() {
    }

    /** Lets time pass on the main looper, running every service the app starts meanwhile. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            runServices();
        }
    }

    public static void runServices() {
        AppStart.runServices();
    }

    /** The next of the app's own screens started, created and resumed (null if none within ms). */
    public static Activity next(long ms) {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < ms; t += 100) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith("com.fenvovel")) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    return Robolectric.buildActivity(type, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            idle(100);
        }
        return null;
    }

    /** The S2 SDK's bound service, handed over as Android would bind it. */
    public static void bindS2Service() {
        AppStart.bindServices();
    }

    /**
     * From the app's start as a user who logged in (id 1) without a watch, to the connect screen; a search there lists the
     * watch, which is tapped. Returns the connect screen.
     */
    public static ConnectWatchActivity searchAndPick(WatchDevice watch) {
        SERVICES.clear();
        // DBHelper is a singleton: another test class may have left it closed on its own data folder
        try {
            java.lang.reflect.Field instance = com.fenvovel.lanzoom.common.helper.DBHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        bindS2Service();
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().disable(); // the phone's Bluetooth is off
        Watches.add(watch);
        runServices();
        SPCommon.newInstance().setGuide(true);
        SPCommon.newInstance().setUserMid(1L);
        ConnectWatchActivity screen = (ConnectWatchActivity) AppStart.run(2).get(1);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        runServices();
        // the screen asks for the location and storage permissions, which the user grants
        idle(600);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String[] asked = ask == null ? new String[0] : ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        if (!java.util.Arrays.asList(asked).containsAll(java.util.Arrays.asList(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            throw new AssertionError("no location and storage prompt");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        screen.findViewById(R.id.tv_research).performClick();
        // the search asks to switch Bluetooth on, and searches once it is on
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (prompt == null || !prompt.isShowing()) {
            throw new AssertionError("no Bluetooth prompt");
        }
        prompt.findViewById(R.id.tv_ok).performClick();
        idle(1000);
        ListView list = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (watch.getAddress().equals(((com.fenvovel.bluetooth.sdk.search.SearchResult) list.getAdapter().getItem(i)).getAddress())) {
                list.performItemClick(null, i, i);
                return screen;
            }
        }
        throw new AssertionError("not listed: " + watch.getName());
    }
}
