/*
 * Drives a device firmware update from start to finish on Robolectric. utilDfuS4 starts DfuService
 * for a one-entry zip; the test runs that service itself, waits until notification 283 reads
 * completed, and checks that the notification's content intent targets S4DFUbaseActivity. It then
 * launches S4NotificationActivity with a version extra. The test checks that this activity
 * finishes and starts S4WatchManageActivity with the same version, along with S4MainActivity.
 */
package com.fenvovel.bluetooth.sdk.dfu;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.S4.helper.dfu.S4NotificationActivity;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4WatchManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.fenvovel.lanzoom.HelpKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The DFU service the app starts runs the transfer; its notification opens the app's target, whose trampoline rebuilds the back stack. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDfuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dfuRunsToCompletionAndItsNotificationOpensTheTarget() throws Exception {
        // The package is a zip holding a single entry, app.bin, of 1024 zero bytes.
        File zip = File.createTempFile("dfu", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("app.bin"));
            out.write(new byte[1024]);
        }
        // Clearing the earlier services makes the next started service the one starDfu asked for.
        shadowOf(app).clearStartedServices();
        utilDfuS4.getInstance().starDfu(app, zip.getPath(), "C0:00:00:00:16:21", "S4");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records started services and does not run them, so the test builds
        // DfuService from the captured intent and calls onCreate and then onStartCommand with
        // start id 1.
        Robolectric.buildService(DfuService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> "completed".equals(shadowOf(nm).getNotification(283).extras.getString(Notification.EXTRA_TEXT)));
        // The content intent is read from the same notification, once it has reached completed.
        Intent target = shadowOf(shadowOf(nm).getNotification(283).contentIntent).getSavedIntent();
        assertEquals(S4DFUbaseActivity.class.getName(), target.getComponent().getClassName());
        zip.delete();

        S4NotificationActivity trampoline = Robolectric.buildActivity(S4NotificationActivity.class,
                new Intent(app, S4NotificationActivity.class).putExtra("version", "V0.0.6")).setup().get();
        // The trampoline finishes during its own setup and leaves its targets as started-activity
        // intents, which the test takes one at a time.
        assertTrue(trampoline.isFinishing());
        Intent manage = shadowOf(app).getNextStartedActivity();
        assertEquals(S4WatchManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("V0.0.6", manage.getStringExtra("version"));
        assertEquals(S4MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName()); // beneath it
    }
}
