/*
 * Two tests on the S4 main screen. Both start through startMain, which stores a user id and watch
 * type 2 so the screen opens as it would for a returning user. The first publishes an app release
 * and accepts the update dialog. It checks that the 5000-byte download is saved in the files dir,
 * then grants the install permission and expects a package-archive VIEW Intent. A finally block
 * resets the release. The second test submits usage time with two names through a dialog and waits
 * for the rank text.
 */
package com.fenvovel.lanzoom.S4;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


import standin.FileImageDecoderShadow;
import standin.watch.S4MenuRig;

import static com.fenvovel.lanzoom.HelpKit.await;
import static com.fenvovel.lanzoom.HelpKit.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App self-update and usage time with ranking, from the S4 main screen a returning user reaches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class) // the S4 main screen shows the dial files it downloads
public class HelpUpdateRankingTest {

    /** A returning S4 user's main screen, opened with the Intent the sync screen builds. */
    private static S4MainActivity startMain() {
        // Both values must be stored before the activity is built, because setup() runs onCreate
        // through onResume at once.
        SPCommon.newInstance().setUserMid(77L);
        SPCommon.newInstance().setWatchType(2);
        return Robolectric.buildActivity(S4MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), S4MainActivity.class)).setup().get();
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() {
        // The content parameter holds two lines joined by an encoded "|" (%7C). The dialog check
        // below expects them shown as "Faster\nFixes\n".
        server("_stub/release?kind=app&product_type=10&version_num=999&version_name=9.9&content=Faster%7CFixes", new byte[5000]);
        try {
            S4MainActivity main = startMain();
            // The update dialog opens on its own once the screen has fetched the release, so the
            // test waits for it to show.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("Faster\nFixes\n", ((TextView) update.findViewById(R.id.tv_msg)).getText().toString());
            update.findViewById(R.id.tv_update).performClick();
            await(() -> !update.isShowing());
            assertEquals(5000, new File(main.getFilesDir(), "newlanzooms.apk").length());
            // Waits until the server's state shows a report_fetch request carrying the hard_id.
            await(() -> server("_stub/state", null).contains("report_fetch hard_id"));
            assertEquals("android.permission.REQUEST_INSTALL_PACKAGES", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            // Robolectric records permission requests without answering them. The grant is handed
            // in directly, with request code 999.
            main.onRequestPermissionsResult(999, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, new int[]{PackageManager.PERMISSION_GRANTED});
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // Version number 0 is lower than any real build, so later tests are not offered an
            // update.
            server("_stub/release?kind=app&product_type=10&version_num=0&version_name=0", new byte[1]);
        }
    }

    @Test
    public void usageTimeIsSubmittedWithTheNamesAndRanked() {
        S4MainActivity main = startMain();
        TextView rank = main.findViewById(R.id.tv_pming);
        // Waits for the screen's first rank text before submitting.
        await(() -> rank.getText().length() > 0);
        main.findViewById(R.id.tv_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_cn_name)).setText(" 张三 ");
        ((EditText) dialog.findViewById(R.id.et_en_name)).setText("Zhang");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The Chinese name is stored without the spaces typed around it.
        assertEquals("张三", SPCommon.newInstance().getCNname());
        assertTrue(SPCommon.newInstance().getAppTime() > 0);
        await(() -> rank.getText().toString().startsWith("今日测试排名第"));
        // The server records the English name followed by the Chinese one in parentheses.
        assertTrue(server("_stub/state", null).contains("Zhang(张三)"));
    }
}
