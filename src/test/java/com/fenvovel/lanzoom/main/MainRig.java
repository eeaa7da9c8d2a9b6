package com.fenvovel.lanzoom.main;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.sdk.bluetooth.manage.BluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AppStart;
import standin.SeededApp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start of the main-screen tests: a returning user with a bound watch (SeededApp) opens the app from its launcher;
 * the services the app starts are run as Android would run them, until the watch is connected and synced.
 */
final class MainRig {
    /** Returning user 1 with a bound watch of the type named by the subclass. */
    public abstract static class Seeded extends SeededApp {
        abstract int type();

        @Override
        public void onCreate() {
            System.setProperty("start.user", "1");
            System.setProperty("start.watch", "" + type());
            try {
                super.onCreate();
            } finally {
                System.clearProperty("start.user");
                System.clearProperty("start.watch");
            }
        }
    }

    public static class S2 extends Seeded {
        int type() {
            return 1;
        }
    }

    public static class S4 extends Seeded {
        int type() {
            return 2;
        }
    }

    public static class S2c extends Seeded {
        int type() {
            return 4;
        }
    }

    private static final Map<String, Service> running = new HashMap<>();

    /** The app from its launcher up to the main screen; homeGuide as given (the tutorial shows while false). */
    static Activity start(boolean guidesDone) {
        Application app = RuntimeEnvironment.getApplication();
        running.clear();
        BleStatus.getInstance().setConnectState(0);
        BleStatus.getInstance().setSyn(0);
        SPCommon sp = SPCommon.newInstance();
        sp.setHomeGuide(guidesDone);
        sp.setCorrectGuide(guidesDone);
        sp.setInBackGroundGuide(guidesDone);
        BluetoothService bt = Robolectric.setupService(BluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), bt.onBind(null));
        BluetoothConfig.setDefaultMac(app, SeededApp.MAC);
        // the user row the binding stores
        DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(new ZSUser(1L, 0, 160, 1000, 70, 100));
        List<Activity> screens = AppStart.run(2);
        // the phone's Bluetooth is switched on with the app running: the app reconnects its bound watch
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().disable();
        idle(100);
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        Activity main = screens.get(screens.size() - 1);
        for (int i = 0; i < 100 && !(BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 2); i++) {
            idle(100);
        }
        idle(1000);
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** Runs the main looper for ms, handing each service the app started to its (single) instance. */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                run(started);
            }
        }
    }

    private static void run(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            Service s = running.get(type.getName());
            if (s == null) {
                s = (Service) (IntentService.class.isAssignableFrom(type)
                        ? Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().get()
                        : Robolectric.buildService(type.asSubclass(Service.class), intent).create().get());
                running.put(type.getName(), s);
            }
            if (s instanceof IntentService) {
                java.lang.reflect.Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                m.setAccessible(true);
                m.invoke(s, intent);
            } else {
                s.onStartCommand(intent, 0, 1);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric draws no frames: the drawer's slide runs as the frames of 600 ms would run it. */
    static void frames(View view) {
        for (int i = 0; i < 40; i++) {
            view.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        idle(100);
    }

    /** The stand-in of the bound watch (SeededApp put it in range). */
    @SuppressWarnings("unchecked")
    static <T> T watch() {
        try {
            java.lang.reflect.Method get = standin.watch.Watches.class.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            return (T) get.invoke(null, SeededApp.MAC);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts to the backend stand-in's path (its _stub/ debug paths) and returns the reply. */
    static String server(String path, String body) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("lanzoom.baseUrl") + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** Drags view from onto the slot image to (as a finger would: down, moves, up) through the drag view. */
    static void drag(View from, View to, float imageWH, float itemWidth) {
        float x = to.getX() - itemWidth + imageWH, y = to.getY() + imageWH;
        long t = android.os.SystemClock.uptimeMillis();
        from.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 1; i <= 12; i++) {
            from.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 1 + (x - 1) * i / 12, 1 + (y - 1) * i / 12, 0));
        }
        from.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    /** The activity the app started last, built from the app's own intent. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
