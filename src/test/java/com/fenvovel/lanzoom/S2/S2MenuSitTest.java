/*
 * Checks the sedentary reminder on the S2 reminders page. With the sedentary item stored in grid
 * slot 4, opening the page must send its buzz count to the watch. The sedentary screen must then
 * show the watch's time window, change the interval and write it back. The watch's sitRemind bytes
 * serve as both the input read at the start and the output checked after saving.
 */
package com.fenvovel.lanzoom.S2;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2LongSitManageActivity;
import com.fenvovel.lanzoom.S2.view.menu.fragment.S2Fragment_shakeinfo;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.menu.activity.ShakeManageActivity;
import com.veltatra.library.widgets.pickerview.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.FileImageDecoderShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sedentary reminder, from the reminders page of the S2 main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2MenuRig.App.class, shadows = FileImageDecoderShadow.class)
public class S2MenuSitTest {
    @Rule
    public final S2MenuRig rig = new S2MenuRig();

    @Test
    public void sedentaryReminderIsReadAndSetOnTheWatch() {
        // as the grid leaves it when the sedentary item was dragged to slot 4 (middle row: 3 buzzes)
        DBHelper.getInstance().getDaoSession().getZSShakeDao().insertInTx(
                new ZSShake(rig.app.getString(R.string.sedentary_reminding), "icon_watch_shake_bg", "icon_shake_longsit", true, 4, 4),
                new ZSShake(rig.app.getString(R.string.app), "icon_watch_shake_bg", "icon_share_socail", false, 4, -1));
        // As the screen's text and the later asserts show, byte 3 is the interval in minutes (45)
        // and bytes 4 to 7 hold the window, 9:00 to 18:30.
        rig.watch.sitRemind = new byte[]{0, 1, 0x7F, 45, 9, 0, 18, 30, 100};
        rig.menu(0);
        ShakeManageActivity manage = rig.next(ShakeManageActivity.class);
        // The buzz count is sent after the page opens, so the test idles until the watch holds an
        // entry under key 8; the value 3 matches the middle row.
        S2MenuRig.until(() -> rig.watch.shake.containsKey(8));
        assertEquals(3, (int) rig.watch.shake.get(8));
        for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
            if (f instanceof S2Fragment_shakeinfo) {
                // The iv_shakess_ss view of the shake fragment opens the sedentary screen.
                f.getView().findViewById(R.id.iv_shakess_ss).performClick();
            }
        }
        S2LongSitManageActivity sit = rig.next(S2LongSitManageActivity.class);
        // Lets the screen read the current settings from the watch before its text is checked.
        S2MenuRig.idle(1500);
        assertEquals("09:00-18:30", S2MenuRig.text(sit, R.id.tv_sd_time));
        // rl_longtime opens the interval picker dialog.
        S2MenuRig.click(sit, R.id.rl_longtime);
        Dialog times = ShadowDialog.getLatestDialog();
        ((WheelView) times.findViewById(R.id.wheelview)).setCurrentItem(11); // 60 min
        times.findViewById(R.id.tv_ok).performClick();
        S2MenuRig.click(sit, R.id.tv_save);
        S2MenuRig.idle(1500);
        assertEquals(60, rig.watch.sitRemind[3]);
        // The start hour and end minute come back unchanged; only the interval was rewritten, from
        // 45 to 60.
        assertEquals(9, rig.watch.sitRemind[4]);
        assertEquals(30, rig.watch.sitRemind[7]);
        // Saving closes the screen.
        assertTrue(sit.isFinishing());
    }
}
