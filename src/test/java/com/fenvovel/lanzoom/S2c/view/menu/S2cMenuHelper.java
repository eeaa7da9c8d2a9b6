package com.fenvovel.lanzoom.S2c.view.menu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.SeededApp;
import standin.watch.S2cWatch;
import standin.watch.Watches;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the app started as a user with a bound S2c stand-in watch, its main screen and left menu. */
public final class S2cMenuHelper {
    public static S2cWatch watch;

    /** The app as a logged-in user with an S2c bound left it; the stand-in watch in range is kept in {@link #watch}. */
    public static class App extends SeededApp {
        @Override
        public void onCreate() {
            String user = System.setProperty("start.user", "1");
            String type = System.setProperty("start.watch", "4");
            super.onCreate();
            restore("start.user", user);
            restore("start.watch", type);
            watch = Watches.add(new S2cWatch(MAC));
            // as login and binding leave it
            SPCommon.newInstance().setWatchID(watch.getName());
        }

        private static void restore(String key, String value) {
            if (value == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, value);
            }
        }
    }

    /** Starts the app from its launcher and waits until its main screen is connected to the watch. */
    public static S2cMainActivity main() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        S2cMainActivity main = next(S2cMainActivity.class);
        until(() -> BleStatus.getInstance().checkConnect() && !watch.received.isEmpty());
        return main;
    }

    /** Taps row n of the main screen's left menu and opens the screen it starts. */
    public static <T extends Activity> T menu(S2cMainActivity main, int n, Class<T> screen) {
        ListView list = main.findViewById(R.id.menu_list);
        list.performItemClick(list, n, n);
        return next(screen);
    }

    /** Opens the next activity of this class the app has started. */
    public static <T extends Activity> T next(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 150; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                pause();
            } else if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    public static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
        idle();
    }

    /** Taps a view of the latest showing dialog that has it. */
    public static void clickDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                assertTrue(dialog.findViewById(id).performClick());
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** 200 ms of the app's time and 20 ms of real time, for the server's replies. */
    private static void pause() {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (30 s of its time, with real time for the server's replies) until the condition holds. */
    public static void until(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 150; i++) {
                if (condition.call()) {
                    return;
                }
                pause();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the latest toast the app's ToastUtil showed. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : texts(t.getView());
    }

    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
