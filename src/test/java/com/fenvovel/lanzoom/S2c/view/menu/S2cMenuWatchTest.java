/*
 * Tests the watch-manage screen, entry 3 of the S2c left menu, through the S2cMenuHelper helpers
 * and their shared watch object. The info test sets the watch's battery before the session starts,
 * then checks the level text and the version labels. The firmware test publishes a newer release
 * on the server and accepts the update dialog. It then runs the started DfuService by hand so the
 * transfer can finish. The unbind test confirms the dialog and checks that the stored user id and
 * Bluetooth address are reset. A finally block always puts the release back to the watch's own
 * version.
 */
package com.fenvovel.lanzoom.S2c.view.menu;

import android.content.Intent;
import android.view.View;

import com.fenvovel.bluetooth.sdk.dfu.DfuService;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.Command;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.fenvovel.lanzoom.S2c.view.menu.S2cMenuHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The S2c watch-manage jobs from the left menu (Menu[3]): watch info, firmware update, unbind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2cMenuHelper.App.class)
public class S2cMenuWatchTest {

    /** Battery (30 % shows the middle level without the low warning), firmware and app versions. */
    @Test
    public void watchInfoShowsBatteryAndVersions() {
        // Set before main() so the watch reports 30 from the start of the session.
        watch.battery = 30;
        S2cWatchManageActivity manage = menu(main(), 3, S2cWatchManageActivity.class);
        click(manage, R.id.ctv_about);
        S2cWatchInfoActivity info = next(S2cWatchInfoActivity.class);
        // The firmware label reads versions[2] with a "V" prefix. The battery checks run only
        // after this wait.
        until(() -> text(info, R.id.tv_watchversion).equals("V" + watch.versions[2]));
        assertEquals(info.getString(R.string.battery_full), text(info, R.id.tv_battery));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.tv_battery_low).getVisibility());
        assertTrue(text(info, R.id.tv_appversion).startsWith("V"));
    }

    /** A newer firmware on the server is downloaded, the watch enters update mode and the DFU transfer ends. */
    @Test
    public void firmwareUpdateRunsDfu() throws Exception {
        release("1.0.9");
        try {
            S2cWatchManageActivity manage = menu(main(), 3, S2cWatchManageActivity.class);
            // The red dot shows once the manage screen has seen the 1.0.9 release on the server.
            until(() -> manage.findViewById(R.id.iv_red).getVisibility() == View.VISIBLE);
            // clickDialog throws AssertionError while the update dialog is not showing yet.
            // Catching it lets until retry the click until it works.
            until(() -> {
                try {
                    clickDialog(R.id.rtv_up);
                    return true;
                } catch (AssertionError e) {
                    return false;
                }
            });
            Intent dfu = null;
            // Each idle lets the app progress. The loop skips any other started services and stops
            // at the DfuService one, or after 50 tries.
            for (int i = 0; i < 50 && (dfu == null || !dfu.getComponent().getClassName().equals(DfuService.class.getName())); i++) {
                idle();
                dfu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            // Robolectric only records started services and does not run them. So the DFU service
            // is built from the recorded Intent, and its command is run here with start id 1.
            Robolectric.buildService(DfuService.class, dfu).create().startCommand(0, 1);
            until(() -> text(manage, R.id.ctv_version).endsWith("V1.0.9"));
        } finally {
            // Puts back the watch's own version so later tests see no newer firmware.
            release(watch.versions[2]);
        }
    }

    /** The server's latest firmware for S2c (the stand-in's debug path). */
    private static void release(String version) throws Exception {
        // Publishes a firmware release for the S2c project type, Command.getProjectType(2), with
        // the given version name in the query.
        URL url = new URL(System.getProperty("lanzoom.baseUrl") + "_stub/release?kind=firmware&type="
                + Command.getProjectType(2) + "&version_name=" + version);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The POST body is a zip with one 64-byte entry named s2c.bin. Closing the zip stream
        // finishes the body before the response code is read.
        try (ZipOutputStream zip = new ZipOutputStream(c.getOutputStream())) {
            zip.putNextEntry(new ZipEntry("s2c.bin"));
            zip.write(new byte[64]);
        }
        // getResponseCode sends the request and waits for the reply. Anything other than 200 fails
        // the test at once.
        assertEquals(200, c.getResponseCode());
    }

    /** Unbinding a connected watch asks it to unbind, clears the user and the watch, and opens Welcome. */
    @Test
    public void unbindSignsOut() {
        S2cWatchManageActivity manage = menu(main(), 3, S2cWatchManageActivity.class);
        click(manage, R.id.ctv_unbind);
        S2cDeleteWatchActivity delete = next(S2cDeleteWatchActivity.class);
        click(delete, R.id.ctv_unbind);
        clickDialog(R.id.tv_ok);
        next(WelcomeActivity.class);
        assertFalse(watch.bound);
        // After sign-out the stored user id reads -1 and the watch address reads as an empty
        // string.
        assertEquals(-1L, (long) SPCommon.newInstance().getUserMid());
        assertEquals("", SPCommon.newInstance().getBleAdress());
    }
}
