package com.fenvovel.lanzoom;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.SeededApp;
import standin.watch.S4Watch;
import standin.watch.Watches;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the app started as a returning S4 user (SeededApp, start.user / start.watch = 2), its watch linked. */
public final class WatchKit {
    public static S4Watch watch;

    private WatchKit() {
    }

    /** A returning user (id 1) with an S4 bound, seeded before App.onCreate. */
    public static class S4App extends SeededApp {
        @Override
        public void onCreate() {
            System.setProperty("start.user", "1");
            System.setProperty("start.watch", "2");
            // DBHelper and BleStatus are process-wide singletons: each test has a fresh data folder and link
            org.robolectric.util.ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
            BleStatus.getInstance().setConnectState(0);
            super.onCreate();
            watch = Watches.add(new S4Watch(MAC, false));
            System.clearProperty("start.user");
            System.clearProperty("start.watch");
        }
    }

    /** Opens the S4 main screen as the launcher does for this user (new Intent(splash, S4MainActivity.class)) and waits for the link. */
    public static Activity startS4() {
        Activity main = Robolectric.buildActivity(S4MainActivity.class).setup().get();
        assertTrue(waitFor(() -> BleStatus.getInstance().getConnectState() == 2));
        return main;
    }

    /** A GET to the backend stand-in (path with query): the "list" of its reply. */
    public static JsonElement server(String path) {
        try (InputStream in = new URL(System.getProperty("lanzoom.baseUrl") + path).openStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data").get("list");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone number no other test uses. */
    public static String phone() {
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /** Registers an account on the backend stand-in with the code it sends; its user id. */
    public static long register(String phone) {
        server("send_code?type=1&phone=" + phone);
        String code = server("_stub/codes").getAsJsonObject().getAsJsonObject(phone).get("code").getAsString();
        return server("register?password=secret1&username=" + phone + "&captcha=" + code).getAsJsonObject().get("mid").getAsLong();
    }

    /** The text of the app's latest toast (ToastUtil's own view). */
    public static String toast() {
        ShadowLooper.idleMainLooper();
        android.widget.TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        return text.getText().toString().trim();
    }

    /**
     * Idles the main looper in small steps until the condition holds: 10 s of looper time, and at least 15 s of
     * real time for work on other threads (server replies, picture saving).
     */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        for (int i = 0; i < 200 || System.currentTimeMillis() < end; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            if (i < 200) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                ShadowLooper.idleMainLooper();
            }
        }
        return done.getAsBoolean();
    }

    /** Builds the activity the app started last (its own Intent) and brings it up. */
    public static <T extends Activity> T next(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = null;
        for (int i = 0; i < 50 && intent == null; i++) {
            intent = shadowOf(app).getNextStartedActivity();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
