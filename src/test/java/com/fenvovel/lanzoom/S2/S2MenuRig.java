package com.fenvovel.lanzoom.S2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleService;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.time.Duration;
import java.util.List;

import standin.AppStart;
import standin.SeededApp;
import standin.watch.S2Watch;
import standin.watch.Watches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared start of the S2 menu tests: a user logged in with a bound S2 watch (SeededApp, start.watch=1) opens the app;
 * the services the app starts are created as Android would, the watch connects when the SDK's service binds and is
 * synced, and the S2 main screen is shown.
 */
public final class S2MenuRig extends ExternalResource {
    /** The app for @Config: a returning user with a bound S2 (the properties are cleared again in start()). */
    public static class App extends SeededApp {
        @Override
        public void onCreate() {
            try { // a new process: DBHelper's singleton opens this app's database
                java.lang.reflect.Field db = DBHelper.class.getDeclaredField("instance");
                db.setAccessible(true);
                db.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("start.user", "1");
            System.setProperty("start.watch", "1");
            super.onCreate();
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    S2Watch watch;
    S2BleService service;
    S2MainActivity main;

    @Override
    protected void before() {
        start();
    }

    /** Unregisters the screens of this test from the process-wide EventBus. */
    @Override
    protected void after() {
        if (com.fenvovel.lanzoom.base.App.activities == null) {
            return;
        }
        for (Activity a : com.fenvovel.lanzoom.base.App.activities) {
            EventBus.getDefault().unregister(a);
            for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                EventBus.getDefault().unregister(f);
            }
        }
        com.fenvovel.lanzoom.base.App.activities.clear();
    }

    private void start() {
        System.clearProperty("start.user");
        System.clearProperty("start.watch");
        BleStatus.getInstance().setConnectState(0);
        BleStatus.getInstance().setSyn(0);
        BleStatus.getInstance().setAuto(true);
        watch = Watches.add(new S2Watch(SeededApp.MAC)); // in place of the seeded one, to reach its state
        List<Activity> screens = AppStart.run(2);
        service = (S2BleService) AppStart.SERVICES.get(S2BleService.class);
        Intent next = null;
        // the splash waits for the advert request; on a slow machine its answer may come later
        for (long end = System.currentTimeMillis() + 20000; screens.size() < 2 && next == null && System.currentTimeMillis() < end; ) {
            idle(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        main = (S2MainActivity) (next != null ? Robolectric.buildActivity(S2MainActivity.class, next).setup().get() : screens.get(1));
        services();
        for (int i = 0; i < 100 && !(BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 2); i++) {
            idle(100);
            services();
        }
        assertEquals(2, BleStatus.getInstance().getConnectState());
        shadowOf(app).clearNextStartedActivities();
    }

    /** Runs the services the app started (Robolectric creates no started service by itself). */
    void services() {
        AppStart.runServices();
    }

    /** Taps row n of the main screen's left menu. */
    void menu(int row) {
        ListView list = main.findViewById(R.id.menu_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle(300);
    }

    /** Idles the main looper until done holds, for at most 20 s of real time. */
    static void until(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
    }

    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the activity the app started last, as the app built its intent. */
    <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle(300);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible texts of the last toast (the app's toasts are custom views). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : texts(t.getView());
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        String out = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out += texts(((android.view.ViewGroup) v).getChildAt(i));
        }
        return out;
    }
}
