package com.fenvovel.lanzoom.common.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the start-up and account tests: taps, waits on the main looper, the backend's outbox. */
public final class AcctSteps {
    private static long serial = System.nanoTime() % 100000000L;

    /** A phone number the backend has not seen in this run. */
    public static String phone() {
        return "139" + String.format("%08d", serial++ % 100000000L);
    }

    /** Lets the main looper run (clock 100 ms a step) until the app starts a screen; that screen's Intent. */
    public static Intent next() {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep();
        }
        throw new AssertionError("no screen started");
    }

    /** The class name of the next screen the app starts. */
    public static String nextScreen() {
        return next().getComponent().getClassName();
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view and opens the screen the app starts for it. */
    public static Activity tapTo(Activity screen, int id) {
        tap(screen, id);
        return open(next());
    }

    public static void tap(Activity screen, int id) {
        View v = screen.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps and waits for the toast the app shows; its text. */
    public static String toastOn(Activity screen, int id) {
        int before = ShadowToast.shownToastCount();
        tap(screen, id);
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == before; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        return texts(toast.getView(), new StringBuilder()).toString().trim();
    }

    /** The visible texts under a view, one a line. */
    public static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText().toString().trim()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Runs the main looper for a while, for replies the app does not answer with a screen. */
    public static void settle(int steps) {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep();
        }
    }

    /** The last verification code the backend sent to the account. */
    public static String code(String account) {
        String code = null;
        for (JsonElement m : server("_stub/outbox").getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")) {
            if (account.equals(m.getAsJsonObject().get("to").getAsString())) {
                Matcher d = Pattern.compile("\\d{6}").matcher(m.getAsJsonObject().get("text").getAsString());
                code = d.find() ? d.group() : code;
            }
        }
        assertNotNull("no code sent to " + account, code);
        return code;
    }

    /** A GET to the backend stand-in; its JSON reply. */
    public static JsonElement server(String pathAndQuery) {
        try (InputStream in = new URL(System.getProperty("lanzoom.baseUrl") + pathAndQuery).openStream()) {
            return new JsonParser().parse(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An account with a password, made on the backend as registering makes one. */
    public static String account(String name, String password) {
        server("new_send_code?is_en=1&type=1&phone=" + name);
        server("register?is_en=1&username=" + name + "&password=" + password + "&captcha=" + code(name));
        return name;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
