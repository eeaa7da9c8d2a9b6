/*
 * Checks the S2 watch management screens against the simulated watch. It covers the info page
 * (name, firmware and a low-battery text), unbinding with confirmation, a cancelled unbind and the
 * vibration power-save switch. A confirmed unbind resets the watch and signs out, while a
 * cancelled one leaves step data alone. The power-save switch must work only on firmware 2.17.0.
 * Each test sets the watch state it needs before opening menu row 3 or 6, then checks the watch,
 * the preferences, the Bluetooth SDK config and the next started screen.
 */
package com.fenvovel.lanzoom.S2;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2DeleteWatchActivity;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2WatchInfoActivity;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2WatchManageActivity;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2WatchShakeSetActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.login.WelcomeActivity;
import com.fenvovel.lanzoom.dao.ZSStepDao;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.veltatra.library.utils.ToolUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import standin.FileImageDecoderShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch info, unbind and sign out, vibration power-save, from the S2 main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2MenuRig.App.class, shadows = FileImageDecoderShadow.class)
public class S2MenuWatchTest {
    @Rule
    public final S2MenuRig rig = new S2MenuRig();

    @Test
    public void watchInfoShowsBatteryAndVersions() {
        // A battery of 15 makes the info page show the battery_low text.
        rig.watch.battery = 15;
        rig.menu(3);
        S2WatchManageActivity manage = rig.next(S2WatchManageActivity.class);
        S2MenuRig.click(manage, R.id.ctv_about);
        S2WatchInfoActivity info = rig.next(S2WatchInfoActivity.class);
        S2MenuRig.idle(2000);
        assertEquals("lanzoom#S2", S2MenuRig.text(info, R.id.tv_name));
        // The watch's own version, 2.17.0, is shown with a "V" in front.
        assertEquals("V2.17.0", S2MenuRig.text(info, R.id.tv_watchversion));
        assertEquals(info.getString(R.string.battery_low), S2MenuRig.text(info, R.id.tv_battery));
        assertTrue(S2MenuRig.text(info, R.id.tv_appversion).startsWith("V"));
    }

    @Test
    public void unbindResetsTheWatchAndSignsOut() {
        // Gives the watch a bound user, so the unbind has something to clear.
        rig.watch.userId = "1";
        rig.menu(3);
        S2MenuRig.click(rig.next(S2WatchManageActivity.class), R.id.ctv_unbind);
        S2DeleteWatchActivity delete = rig.next(S2DeleteWatchActivity.class);
        S2MenuRig.click(delete, R.id.ctv_unbind);
        // Confirms the unbind in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The 9 s of looper time lets the unbind and sign-out run to the end before the checks.
        S2MenuRig.idle(9000);
        assertEquals("", rig.watch.userId);
        // User id -1 and an empty default MAC mean the user is signed out and the SDK no longer
        // holds the watch; the welcome screen comes next.
        assertEquals(-1L, (long) SPCommon.newInstance().getUserMid());
        assertEquals("", BluetoothConfig.getDefaultMac(rig.app));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unbindCancelledKeepsTodaysSteps() {
        // Builds today's key in the same year-month-day form that the query below matches.
        int[] ymd = ToolUtil.getYMD(new Date());
        String today = ymd[0] + "-" + ToolUtil.numToString(ymd[1]) + "-" + ToolUtil.numToString(ymd[2]);
        ZSStepDao steps = DBHelper.getInstance().getDaoSession().getZSStepDao();
        // Clearing the table first makes the inserted row the only match, so get(0) is that row.
        steps.deleteAll();
        steps.insert(new ZSStep(4321, 120, 3000, System.currentTimeMillis(), today));
        rig.menu(3);
        S2MenuRig.click(rig.next(S2WatchManageActivity.class), R.id.ctv_unbind);
        S2MenuRig.click(rig.next(S2DeleteWatchActivity.class), R.id.ctv_unbind);
        // Cancelling the dialog must leave today's 4321 steps in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(4321, (int) steps.queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(today)).list().get(0).getStep());
    }

    @Test
    public void powerSaveSwitchesTheMotorOnlyOnFirmware217() {
        rig.menu(6); // reads the version first
        S2MenuRig.idle(1000);
        rig.menu(6);
        // The second tap opens the vibration settings screen, once the version read by the first
        // tap is known.
        S2WatchShakeSetActivity set = rig.next(S2WatchShakeSetActivity.class);
        S2MenuRig.click(set, R.id.sb_powersave);
        // Confirms switching power saving on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        S2MenuRig.idle(1000);
        // On 2.17.0 the watch's motor goes to 0 and the electricity flag is stored as false.
        assertEquals(0, rig.watch.motor);
        assertFalse(SPCommon.newInstance().getElectricityCode());
        // tv_lqdc opens S2GetBatteryActivity.
        S2MenuRig.click(set, R.id.tv_lqdc);
        assertEquals("com.fenvovel.lanzoom.S2.view.menu.activity.S2GetBatteryActivity",
                shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void powerSaveIsRefusedOnOtherFirmware() {
        // Any other version, here 2.16.0, must leave the motor at 1 and show a close_fail toast.
        rig.watch.softVersion = "2.16.0";
        rig.menu(6);
        S2MenuRig.idle(1000);
        rig.menu(6);
        S2WatchShakeSetActivity set = rig.next(S2WatchShakeSetActivity.class);
        S2MenuRig.click(set, R.id.sb_powersave);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        S2MenuRig.idle(1000);
        assertEquals(1, rig.watch.motor);
        assertTrue(S2MenuRig.toast().contains(set.getString(R.string.close_fail)));
    }
}
