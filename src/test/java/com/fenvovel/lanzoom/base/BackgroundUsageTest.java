/*
 * Checks three background jobs on one screen: the server counts a page view, the time in the
 * foreground is added to the stored app time, and a crash on another thread is written to a file.
 * The screen is only destroyed at the end.
 */
package com.fenvovel.lanzoom.base;

import android.app.Application;
import android.content.Intent;

import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.main.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.fenvovel.lanzoom.HelpKit.await;
import static com.fenvovel.lanzoom.HelpKit.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A page view is counted by the server, the time in the foreground is summed, an uncaught crash is logged. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUsageTest {
    /**
     * The Robolectric application that this test's files and the screen run in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the type-3 click count from the server state, or 0 when the key is not there yet.
     */
    private static int clicks() {
        Matcher m = Pattern.compile("\"click_num type 3\":(\\d+)").matcher(server("_stub/state", null));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    public void pageCountedForegroundTimeSummedAndCrashLogged() throws Exception {
        // The count and the stored time are taken before the screen opens, so both checks only
        // measure this screen.
        int before = clicks();
        long time = SPCommon.newInstance().getAppTime();
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class)).setup();
        await(() -> clicks() == before + 1);
        // Keeps the screen in the foreground for at least 50 ms, so that pausing it must add at
        // least that much.
        Thread.sleep(50);
        screen.pause().stop();
        assertTrue(SPCommon.newInstance().getAppTime() >= time + 50);

        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom 1611");
        });
        // The thread dies with an uncaught exception, so the app's uncaught-exception handler, not
        // the test, handles it.
        crash.start();
        crash.join();
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        // Exactly one file is expected in the crash folder, so this must be the only crash in the
        // test.
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("boom 1611"));
        screen.destroy();
    }
}
