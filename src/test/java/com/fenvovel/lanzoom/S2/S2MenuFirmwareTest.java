/*
 * Checks the S2 firmware update flow. A new build is published over HTTP to the test backend.
 * Opening the watch page then makes the app find the build, download it into its files directory
 * and offer it in a dialog. Confirming sends the file to the simulated watch. The finally block
 * republishes the watch's own version so later tests find no update.
 */
package com.fenvovel.lanzoom.S2;

import android.app.Dialog;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2WatchManageActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.widgets.dialog.FirmwareCheckDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.FileImageDecoderShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Firmware update: check, download, update mode and the transfer, from the S2 main screen's watch page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2MenuRig.App.class, shadows = FileImageDecoderShadow.class)
public class S2MenuFirmwareTest {
    @Rule
    public final S2MenuRig rig = new S2MenuRig();

    /** Publishes S2 firmware (project type 2) on the backend stand-in. */
    private static void release(String version, int size) throws IOException {
        // The base URL comes from the lanzoom.baseUrl system property, so it must be set before
        // the tests run; the body is size zero bytes.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lanzoom.baseUrl")
                + "_stub/release?kind=firmware&type=2&version_name=" + version).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[size]);
        }
        // Fails at once if the backend did not accept the release, rather than later at the dialog
        // wait.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void newFirmwareIsFoundDownloadedAndTransferred() throws IOException {
        release("2.18.0", 1000);
        try {
            // Row 3 opens the watch page, which checks for firmware when it starts.
            rig.menu(3);
            S2WatchManageActivity manage = rig.next(S2WatchManageActivity.class);
            Dialog check = null;
            // The check and the download run over HTTP in real time, not looper time, so the test
            // polls for up to 20 s until the newest dialog is a FirmwareCheckDialog.
            for (long end = System.currentTimeMillis() + 20000; check == null && System.currentTimeMillis() < end; ) {
                S2MenuRig.idle(200);
                check = ShadowDialog.getLatestDialog() instanceof FirmwareCheckDialog ? ShadowDialog.getLatestDialog() : null;
            }
            assertTrue(S2MenuRig.texts(check.findViewById(R.id.tv_msg)).contains("2.18.0"));
            // The downloaded file name is built from the version, here update_veltatra2.18.0.bin.
            assertTrue(new File(manage.getFilesDir(), "update_veltatra2.18.0.bin").exists());
            check.findViewById(R.id.rtv_up).performClick();
            // The tap starts the update through a service, which only runs once the rig runs the
            // services the app started.
            rig.services();
            // Waits until the watch has received every one of the 1000 published bytes.
            S2MenuRig.until(() -> rig.watch.firmwareBytes >= 1000);
            S2MenuRig.idle(500);
            assertTrue(rig.watch.upgrading);
            assertEquals(1000, rig.watch.firmwareBytes);
            // After the transfer, both the stored device version and the version shown on the page
            // read 2.18.0.
            assertEquals("2.18.0", SPCommon.newInstance().getDeviceVersion());
            assertTrue(S2MenuRig.text(manage, R.id.ctv_version).endsWith("2.18.0"));
        } finally {
            release("2.17.0", 1); // the stand-in watch's own version: up to date again for other tests
        }
    }
}
