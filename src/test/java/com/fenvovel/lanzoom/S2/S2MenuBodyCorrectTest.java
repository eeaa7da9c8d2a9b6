/*
 * Checks two S2 flows against the simulated watch: the body profile and step goal screen, and the
 * guided calibration of the watch hands. The goal screen must also refuse to open while no watch
 * is connected. Each flow starts from the rig's synced main screen, drives views by id, and idles
 * the main looper so the app's Bluetooth work and callbacks run. It then reads back what the watch
 * recorded, what the local database holds and what the preferences hold.
 */
package com.fenvovel.lanzoom.S2;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2MeasureBodyActivity;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2SettingCorrectTimeActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.menu.activity.CorrectTimeGuideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.FileImageDecoderShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Body profile and goal, hand calibration, from the S2 main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2MenuRig.App.class, shadows = FileImageDecoderShadow.class)
public class S2MenuBodyCorrectTest {
    @Rule
    public final S2MenuRig rig = new S2MenuRig();

    @Test
    public void bodyProfileAndGoalReachTheWatch() {
        // The tv_object view on the main screen opens the body measurement screen while a watch is
        // connected.
        S2MenuRig.click(rig.main, R.id.tv_object);
        S2MeasureBodyActivity body = rig.next(S2MeasureBodyActivity.class);
        S2MenuRig.idle(500);
        // Toggling the sex switch flips the stored value; the asserts expect 0 afterwards on both
        // the watch and user row 1.
        S2MenuRig.click(body, R.id.sw_sex);
        S2MenuRig.click(body, R.id.tv_finish);
        // Finishing sends the profile and the goal to the watch; the 2 s idle lets those writes
        // complete before the checks.
        S2MenuRig.idle(2000);
        assertEquals(0, rig.watch.sex);
        assertEquals(170, rig.watch.height);
        assertEquals(65, rig.watch.weight);
        assertEquals(100, rig.watch.goal[1]); // the synced 10000 steps in hundreds
        assertEquals(0, (int) DBHelper.getInstance().getDaoSession().getZSUserDao().load(1L).getSex());
        // The screen closes itself once it has sent.
        assertTrue(body.isFinishing());
    }

    @Test
    public void goalIsRefusedWithoutTheWatch() {
        // The rig waited for connect state 2; resetting it to 0 makes the app see no watch.
        BleStatus.getInstance().setConnectState(0);
        S2MenuRig.click(rig.main, R.id.tv_object);
        // Nothing is started, and a bindwatch toast is shown instead.
        assertNull(shadowOf(rig.app).getNextStartedActivity());
        assertTrue(S2MenuRig.toast().contains(rig.main.getString(R.string.bindwatch)));
    }

    @Test
    public void handsAreCalibratedStepByStep() {
        // Row 2 of the main menu opens the calibration guide.
        rig.menu(2);
        CorrectTimeGuideActivity guide = rig.next(CorrectTimeGuideActivity.class);
        S2MenuRig.click(guide, R.id.rtv_know);
        S2MenuRig.idle(2000);
        // Confirming the guide first sends the current time. time[2] is the month counted from 1,
        // while Calendar.MONTH counts from 0, so March (2) must arrive as 3.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1, rig.watch.time[2]);
        assertTrue(rig.watch.correcting);
        S2SettingCorrectTimeActivity set = rig.next(S2SettingCorrectTimeActivity.class);
        // OnCorrect(true) steps the current hand forward and OnCorrect(false) steps it back. Two
        // forward steps here give hands[0] = 2.
        set.OnCorrect(true);
        set.OnCorrect(true);
        S2MenuRig.click(set, R.id.tv_next);
        // The second hand gets one step back, so hands[1] = -1.
        set.OnCorrect(false);
        S2MenuRig.click(set, R.id.tv_next);
        // OnCorrectClick counts as one forward step on the third hand, giving hands[2] = 1.
        set.OnCorrectClick();
        S2MenuRig.click(set, R.id.tv_next); // refused until confirmed
        assertFalse(set.isFinishing());
        // Confirming with iv_iscorrect is what lets tv_next finish the calibration.
        S2MenuRig.click(set, R.id.iv_iscorrect);
        S2MenuRig.click(set, R.id.tv_next);
        S2MenuRig.idle(1000);
        assertEquals(2, rig.watch.hands[0]);
        assertEquals(-1, rig.watch.hands[1]);
        assertEquals(1, rig.watch.hands[2]);
        // Finishing takes the watch out of correcting mode, counts one calibration in the
        // preferences and returns to S2MainActivity.
        assertFalse(rig.watch.correcting);
        assertEquals(1, SPCommon.newInstance().getCorrectTimeCount());
        assertEquals(S2MainActivity.class.getName(), shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());
    }
}
