/*
 * Runs the S2 main screen through MainRig.start, which returns once the watch is connected and
 * synced and its functions are stored. The tests cover the home labels and update notices for
 * newer releases, a drag that sets a button function on the watch and in the database, help and
 * description screens, the time-zone command and a cancelled drag.
 */
package com.fenvovel.lanzoom.main;

import android.app.Dialog;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.S2.view.function.S2WidgetsHelpActivity;
import com.fenvovel.lanzoom.common.view.function.activity.CameraWidgetsHelpActivity;
import com.fenvovel.lanzoom.common.view.function.activity.WidgetsDescribeActivity;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.common.Command;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.ZSFunctionDao;
import com.fenvovel.lanzoom.widgets.dialog.UpdateSoftVersionDialog;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import java.util.TimeZone;

import standin.watch.S2Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The S2 main screen and its button functions, from the app's start with a bound S2. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainRig.S2.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainS2Test {

    @Test
    public void homeShowsTodaysStepsGoalDrawersAndFirmwareUpdate() throws Exception {
        S2Watch watch = MainRig.watch();
        MainRig.todaySteps(4321);
        // The goal bytes carry 80, which the home screen must show as 8000.
        watch.goal = new byte[]{0, 80, 0, 0};
        String type = Command.getProjectType(2), product = Command.getProjectType(4);
        // The server is given firmware 2.18.0 and an app release numbered 99 and named 9.9. The
        // dialog shows that name prefixed with V, and the connect label quotes the firmware
        // version.
        MainRig.server("_stub/release?kind=firmware&type=" + type + "&version_name=2.18.0", "fw");
        MainRig.server("_stub/release?kind=app&product_type=" + product + "&version_num=99&version_name=9.9&content=faster", "apk");
        try {
            S2MainActivity main = (S2MainActivity) MainRig.start(true);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update instanceof UpdateSoftVersionDialog && update.isShowing());
            assertEquals("V9.9", ((TextView) update.findViewById(R.id.rtv_version)).getText().toString());
            assertEquals("4321", ((TextView) main.findViewById(R.id.tv_step)).getText().toString());
            assertEquals("8000", ((TextView) main.findViewById(R.id.tv_object)).getText().toString());
            assertEquals(main.getString(R.string.hasnew1, "2.18.0"), ((TextView) main.findViewById(R.id.tv_connect)).getText().toString());
            assertEquals(main.getString(R.string.update_text), ((TextView) main.findViewById(R.id.tv_reconnect)).getText().toString());
            DrawerLayout drawers = main.findViewById(R.id.drawerlayout);
            main.findViewById(R.id.iv_right).performClick();
            MainRig.frames(drawers);
            assertTrue(drawers.isDrawerOpen(Gravity.RIGHT));
            main.findViewById(R.id.iv_home_menu).performClick();
            // The left drawer gets two rounds of frames, each 40 steps of 16 ms plus 100 ms idle,
            // about 740 ms apiece, before it is checked.
            MainRig.frames(drawers);
            MainRig.frames(drawers);
            assertTrue(drawers.isDrawerOpen(Gravity.LEFT));
        } finally {
            // The releases are put back to firmware 2.17.0 and an empty app release, and the steps
            // are deleted, so later tests start without these update notices.
            MainRig.server("_stub/release?kind=firmware&type=" + type + "&version_name=2.17.0", "fw");
            MainRig.server("_stub/release?kind=app&product_type=" + product + "&version_num=0&version_name=&content=", "apk");
            DBHelper.getInstance().getDaoSession().getZSStepDao().deleteAll();
        }
    }

    @Test
    public void draggingAFunctionOntoAButtonSetsItOnTheWatch() {
        S2MainActivity main = (S2MainActivity) MainRig.start(true);
        S2Watch watch = MainRig.watch();
        main.findViewById(R.id.iv_right).performClick();
        MainRig.frames(main.findViewById(R.id.drawerlayout));
        // The drop point is the slot's position shifted by the two dimensions. With the slot at
        // (300, 200), grid_100 at 100 px and grid_45 at 45 px, the finger lifts at (245, 245).
        MainRig.drag(main.findViewById(R.id.tv_function4), main.findViewById(R.id.iv_watch_two),
                main.getResources().getDimension(R.dimen.grid_45), main.getResources().getDimension(R.dimen.grid_100));
        // The second slot is index 1 of the watch's buttons but position 2 in the stored function
        // row.
        assertEquals(6, watch.buttons[1][0]);
        ZSFunction camera = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_camera_no")).unique();
        assertTrue(camera.getIsSelect());
        assertEquals(2, (int) camera.getSelectPosition());
    }

    @Test
    public void eachFunctionOpensItsHelpAndItsDescription() {
        S2MainActivity main = (S2MainActivity) MainRig.start(true);
        main.findViewById(R.id.iv_watch_three).performClick(); // the step function the watch has on button 3
        // MainRig.next consumes the started intent, so the later check on the next started
        // activity sees only the camera's.
        S2WidgetsHelpActivity help = MainRig.next(S2WidgetsHelpActivity.class);
        assertEquals(main.getString(R.string.function_step), ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
        help.findViewById(R.id.iv_query).performClick();
        WidgetsDescribeActivity describe = MainRig.next(WidgetsDescribeActivity.class);
        assertEquals(main.getString(R.string.walk_one), ((TextView) describe.findViewById(R.id.tv_buttom_1_msg)).getText().toString());
        // The drawer is not opened first; performClick reaches the view regardless.
        main.findViewById(R.id.tv_function4).performClick(); // the camera, in the drawer
        assertEquals(CameraWidgetsHelpActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The time-zone panel sends the watch the phone's own offset, in UTC and in a zone east of GMT. */
    @Test
    public void timeZonePanelSendsThePhonesOffset() {
        S2MainActivity main = (S2MainActivity) MainRig.start(true);
        S2Watch watch = MainRig.watch();
        // TimeZone.setDefault changes the whole JVM, so the phone's zone is restored in finally
        // for the tests that follow.
        TimeZone phone = TimeZone.getDefault();
        try {
            // Each pair is a zone id and the expected sign, hours and minutes. Asia/Kolkata is
            // UTC+5:30, giving "0 5 30", and the id serves as the assertion message.
            for (String[] zone : new String[][]{{"UTC", "0 0 0"}, {"Asia/Kolkata", "0 5 30"}}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone[0]));
                main.findViewById(R.id.iv_watch_one).performClick(); // the time zone the watch has on button 1
                MainRig.next(S2WidgetsHelpActivity.class);
                // Half a second of looper time lets the offset reach the watch.
                MainRig.idle(500);
                assertEquals(zone[0], zone[1], watch.timeZone[0] + " " + watch.timeZone[1] + " " + watch.timeZone[2]);
            }
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    /** A drag whose gesture the drawer takes over (the view gets CANCEL) leaves no floating icon on the screen. */
    @Test
    public void aCancelledDragLeavesNoFloatingIcon() {
        // The shared check counts the window views, sends DOWN, twelve MOVEs and CANCEL to the
        // fourth function, and expects the same count afterwards.
        MainRig.cancelledDragLeavesNoFloatingIcon(MainRig.start(true));
    }
}
