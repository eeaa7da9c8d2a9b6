/*
 * Runs each S4 left-menu job end to end through S4MenuRig. The rig supplies the main screen, menu
 * navigation by index, waits and idling, and a watch object whose hands, settings and bound flag
 * the checks read. Each test opens the main screen and picks either a menu entry or a main-screen
 * view. Entry 0 opens shake management, 1 steps, 2 calibration, 3 watch management and 4 alarms.
 * The tests drive screens by clicks or by calling their callbacks directly, then check what the
 * watch received and what the local database holds. Tests that publish firmware V0.0.6 put V0.0.5
 * back in finally.
 */
package com.fenvovel.lanzoom.S4;

import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.view.main.activity.S4SettingAlarmClockActivity;
import com.fenvovel.lanzoom.S4.view.main.activity.S4TimeAlarmClockActivity;
import com.fenvovel.lanzoom.S4.view.main.activity.S4WatchInfoActivity;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4DeleteWatchActivity;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4MeasureBodyActivity;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4SettingCorrectTimeActivity;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4WatchManageActivity;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.dao.ZSShakeDao;
import com.fenvovel.lanzoom.common.Command;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.widgets.dialog.FirmwareCheckDialog;
import com.fenvovel.lanzoom.common.view.login.WelcomeActivity;
import com.fenvovel.lanzoom.common.view.main.activity.StepActivity;
import com.fenvovel.lanzoom.common.view.menu.activity.ShakeManageActivity;
import com.fenvovel.lanzoom.S4.view.main.activity.S4EditSchedulerActivity;
import com.fenvovel.lanzoom.S4.view.menu.fragment.S4Fragment_schedulerinfo;
import com.fenvovel.lanzoom.S4.view.menu.fragment.S4Fragment_shakeinfo;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4LongSitManageActivity;
import com.fenvovel.lanzoom.common.view.main.fragment.Fragment_step_linechart;
import com.fenvovel.lanzoom.common.view.menu.activity.CorrectTimeGuideActivity;
import com.veltatra.library.widgets.switchview.SwitchView;
import com.veltatra.library.widgets.pickerview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.AppStart;
import standin.FileImageDecoderShadow;
import standin.watch.S4MenuRig;
import standin.watch.S4Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The S4 left-menu jobs, from the app's start with a bound S4 stand-in and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S4MenuRig.S4App.class, shadows = FileImageDecoderShadow.class)
public class S4MenuTest {

    @Test
    public void stepHistoryShowsTheDaysTheWatchKept() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The day key has the form year*10000 + month*100 + day. Calendar months start at 0, hence
        // the +1: month index 2, day 5 adds 305 to year*10000.
        int key = yesterday.get(Calendar.YEAR) * 10000 + (yesterday.get(Calendar.MONTH) + 1) * 100 + yesterday.get(Calendar.DAY_OF_MONTH);
        // Only the first of the three values, 6543, is looked for among the plotted daily values.
        S4MenuRig.watch().steps.put(key, new int[]{6543, 321, 480});
        S4MainActivity main = S4MenuRig.main();
        S4MenuRig.menu(main, 1);
        StepActivity steps = S4MenuRig.next(StepActivity.class);
        // yesterday, fetched after the sync, shows on its week's page
        S4MenuRig.until(() -> shown(steps).contains(6543L));
    }

    /** The daily steps the loaded week pages plot. */
    private static List<Long> shown(StepActivity steps) throws Exception {
        List<Long> shown = new ArrayList<>();
        for (Fragment page : steps.getSupportFragmentManager().getFragments()) {
            // yList is private, so it is read by reflection from each fragment. Every fragment in
            // the manager must be a Fragment_step_linechart, because get() on any other kind
            // throws.
            Field days = Fragment_step_linechart.class.getDeclaredField("yList");
            days.setAccessible(true);
            shown.addAll((List<Long>) days.get(page));
        }
        return shown;
    }

    @Test
    public void bodyProfileIsReadFromAndSentToTheWatch() {
        S4MainActivity main = S4MenuRig.main();
        main.findViewById(R.id.tv_object).performClick();
        S4MeasureBodyActivity body = S4MenuRig.next(S4MeasureBodyActivity.class);
        S4MenuRig.idle();
        SwitchView sex = body.findViewById(R.id.sw_sex);
        int changed = sex.isChecked() ? 0 : 1; // switched on is the sex the watch reports as 1
        sex.performClick();
        body.findViewById(R.id.tv_finish).performClick();
        S4MenuRig.until(body::isFinishing);
        // Byte 5 of setting 0x04 must equal the switched value. The same value must also reach the
        // stored user with id 1.
        assertEquals(changed, S4MenuRig.watch().setting(0x04)[5]);
        assertEquals(changed, (int) DBHelper.getInstance().getDaoSession().getZSUserDao().load(1L).getSex());
    }

    @Test
    public void calibrateMovesTheHandsThenSyncsTheTime() {
        S4MainActivity main = S4MenuRig.main();
        S4MenuRig.menu(main, 2);
        CorrectTimeGuideActivity guide = S4MenuRig.next(CorrectTimeGuideActivity.class);
        guide.findViewById(R.id.rtv_know).performClick();
        S4SettingCorrectTimeActivity correct = S4MenuRig.next(S4SettingCorrectTimeActivity.class);
        S4Watch watch = S4MenuRig.watch();
        // Just opening the calibration screen puts the watch into correcting mode.
        assertTrue(watch.correcting);
        correct.OnCorrect(true); // what the dial view reports while its forward half is held
        correct.OnCorrect(true);
        correct.OnCorrect(false);
        correct.OnCorrectEnd();
        // Each tv_next click moves to the next hand. The calls before the first click act on the
        // hour hand, the next call on the minute hand, and the last one on the hand read as
        // hands[2].
        correct.findViewById(R.id.tv_next).performClick();
        correct.OnCorrect(false);
        correct.findViewById(R.id.tv_next).performClick();
        correct.OnCorrect(true);
        // Waits until the third hand has moved one step forward.
        S4MenuRig.until(() -> watch.hands[2] == 1);
        // a held half repeats its step on a timer while held: forward for the hour, back for the minute
        assertTrue(watch.hands[0] >= 1 && watch.hands[0] < 30);
        // The minute hand only moved backwards, so its position is checked in the upper half of
        // the dial rather than as a small count.
        assertTrue(watch.hands[1] > 30);
        correct.findViewById(R.id.iv_iscorrect).performClick();
        correct.findViewById(R.id.tv_next).performClick();
        S4MenuRig.next(S4MainActivity.class);
        // Leaving for the main screen ends correcting mode. The watch clock must then be within 5
        // s of the phone's time.
        S4MenuRig.until(() -> !watch.correcting);
        assertTrue(Math.abs(watch.clock().getTimeInMillis() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void alarmAddedGoesToTheWatchAndIsReadBack() {
        S4MainActivity main = S4MenuRig.main();
        S4MenuRig.menu(main, 4);
        S4TimeAlarmClockActivity alarms = S4MenuRig.next(S4TimeAlarmClockActivity.class);
        S4MenuRig.idle();
        alarms.findViewById(R.id.iv_add).performClick();
        S4SettingAlarmClockActivity edit = S4MenuRig.next(S4SettingAlarmClockActivity.class);
        ((WheelView) edit.findViewById(R.id.wv_hour)).setCurrentItem(7);
        ((WheelView) edit.findViewById(R.id.wv_min)).setCurrentItem(45);
        edit.findViewById(R.id.tv_alarmsave).performClick();
        // Hands the edit screen's result back to the alarm list, as the system would when the edit
        // screen finishes.
        S4MenuRig.result(edit, alarms);
        // The alarm setting reaching 12 bytes is the sign that the write arrived at the watch.
        S4MenuRig.until(() -> S4MenuRig.watch().setting(0x02).length == 12);
        // the list as the watch keeps it replaces the stored one when the screen opens again
        DBHelper.getInstance().getDaoSession().getFenvoVelAlarmDao().deleteAll();
        // Reopening entry 4 starts a new alarm screen, which must refill the emptied table.
        S4MenuRig.menu(main, 4);
        S4MenuRig.next(S4TimeAlarmClockActivity.class);
        S4MenuRig.until(() -> DBHelper.getInstance().getDaoSession().getFenvoVelAlarmDao().count() == 1);
        FenvoVelAlarm alarm = DBHelper.getInstance().getDaoSession().getFenvoVelAlarmDao().loadAll().get(0);
        // 7 and 45 are the wheel items chosen above, so these values made the full round trip
        // through the watch.
        assertEquals(7, (int) alarm.getAlarmHour());
        assertEquals(45, (int) alarm.getAlarmMinute());
    }

    @Test
    public void watchInfoAndUnbind() {
        S4MainActivity main = S4MenuRig.main();
        String backend = Command.HTTPS;
        Command.HTTPS = "http://127.0.0.1:1/"; // the backend not answering: no update dot
        S4MenuRig.menu(main, 3);
        S4WatchManageActivity manage = S4MenuRig.next(S4WatchManageActivity.class);
        // Idling lets the failed version check finish before the real address is put back.
        // Restoring it sooner could let the check reach the backend.
        S4MenuRig.idle();
        Command.HTTPS = backend;
        assertEquals(View.GONE, manage.findViewById(R.id.iv_red).getVisibility());
        manage.findViewById(R.id.ctv_about).performClick();
        S4WatchInfoActivity info = S4MenuRig.next(S4WatchInfoActivity.class);
        S4MenuRig.idle();
        String shown = AppStart.describe(info);
        // describe collects the screen's shown text. It is the assertion message, so a failure
        // prints it.
        assertTrue(shown, shown.contains("lanzoom S4a") && shown.contains("V0.0.5") && shown.contains("Battery full"));
        manage.findViewById(R.id.ctv_unbind).performClick();
        S4DeleteWatchActivity delete = S4MenuRig.next(S4DeleteWatchActivity.class);
        delete.findViewById(R.id.ctv_unbind).performClick();
        // OK in the confirm dialog does the unbind, and the Welcome screen opening shows the
        // sign-out finished.
        S4MenuRig.dialog(R.id.tv_ok);
        S4MenuRig.next(WelcomeActivity.class);
        assertFalse(S4MenuRig.watch().bound);
        assertEquals(-1L, (long) SPCommon.newInstance().getUserMid());
    }

    @Test
    public void newFirmwareIsPromptedOnTheMainScreen() {
        // V0.0.6 under project type 10 is newer than the watch's V0.0.5, so the reconnect strip
        // shows the update text.
        S4MenuRig.release(10, "V0.0.6");
        try {
            S4MainActivity main = S4MenuRig.main();
            TextView strip = main.findViewById(R.id.tv_reconnect);
            S4MenuRig.until(() -> strip.getText().toString().equals(main.getString(R.string.update_text)));
            strip.performClick();
            S4MenuRig.next(S4WatchManageActivity.class);
        } finally {
            // Restores V0.0.5 so the other tests see no update.
            S4MenuRig.release(10, "V0.0.5");
        }
    }

    @Test
    public void firmwareIsDownloadedAndSentByDfu() {
        S4MenuRig.release(10, "V0.0.6");
        try {
            S4MainActivity main = S4MenuRig.main();
            S4MenuRig.menu(main, 3);
            S4WatchManageActivity manage = S4MenuRig.next(S4WatchManageActivity.class);
            // The manage screen checks the server when it opens and shows a FirmwareCheckDialog
            // for the newer version.
            S4MenuRig.until(() -> ShadowDialog.getLatestDialog() instanceof FirmwareCheckDialog && ShadowDialog.getLatestDialog().isShowing());
            S4MenuRig.dialog(R.id.rtv_up);
            S4MenuRig.until(() -> ((TextView) manage.findViewById(R.id.ctv_version)).getText().toString().endsWith("V0.0.6"));
            // Once the transfer is done, the downloaded zip, named after the version, is no longer
            // in the files dir.
            assertFalse(new File(manage.getFilesDir(), "update_lanzooms4V0.0.6.zip").exists());
        } finally {
            S4MenuRig.release(10, "V0.0.5");
        }
    }

    @Test
    public void scheduledReminderIsSentToTheWatch() {
        S4MainActivity main = S4MenuRig.main();
        S4MenuRig.menu(main, 0);
        ShakeManageActivity shake = S4MenuRig.next(ShakeManageActivity.class);
        S4Fragment_schedulerinfo todo = S4MenuRig.fragment(shake, S4Fragment_schedulerinfo.class);
        todo.getView().findViewById(R.id.tv_add).performClick();
        S4EditSchedulerActivity edit = S4MenuRig.next(S4EditSchedulerActivity.class);
        S4MenuRig.tapBottom(edit.findViewById(R.id.wv_year));
        // This first save has no title, so it must be refused with the setschedul toast. The toast
        // text is padded with tabs and shown in the custom view's message field.
        edit.findViewById(R.id.tv_save).performClick();
        S4MenuRig.idle();
        assertTrue(ShadowToast.showedCustomToast("\t\t" + edit.getString(R.string.setschedul) + "\t\t", R.id.message));
        ((EditText) edit.findViewById(R.id.ed_add)).setText("dentist");
        edit.findViewById(R.id.tv_save).performClick();
        // With a title set, the edit screen finishes. Its result must still be handed to the
        // manage screen by hand.
        assertTrue(edit.isFinishing());
        S4MenuRig.result(edit, shake);
        S4MenuRig.until(() -> S4MenuRig.watch().setting(0x22)[4] == 1); // one reminder
        // The saved reminder keeps the typed title in the scheduler table.
        assertEquals("dentist", DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().loadAll().get(0).getTitle());
    }

    @Test
    public void sedentaryReminderIsSentToTheWatch() {
        S4MainActivity main = S4MenuRig.main();
        S4MenuRig.menu(main, 0);
        ShakeManageActivity shake = S4MenuRig.next(ShakeManageActivity.class);
        GridView important = S4MenuRig.fragment(shake, S4Fragment_shakeinfo.class).getView().findViewById(R.id.cjv_important);
        // The first item of the important grid opens the sedentary reminder screen.
        important.performItemClick(important.getChildAt(0), 0, 0);
        S4LongSitManageActivity sit = S4MenuRig.next(S4LongSitManageActivity.class);
        sit.findViewById(R.id.rl_longtime).performClick();
        S4MenuRig.tapBottom(ShadowDialog.getLatestDialog().findViewById(R.id.wheelview));
        S4MenuRig.dialog(R.id.tv_ok);
        // Reads the interval from the label by dropping every non-digit, so the checks use
        // whatever value the wheel tap chose.
        int interval = Integer.parseInt(((TextView) sit.findViewById(R.id.tv_longtime)).getText().toString().replaceAll("\\D", ""));
        sit.findViewById(R.id.tv_save).performClick();
        S4MenuRig.until(sit::isFinishing);
        assertEquals(interval, (int) DBHelper.getInstance().getDaoSession().getZSLongSitDao().load(1L).getIntervalMin());
        // Byte 10 of setting 0x03 must hold the same interval in minutes as the stored row with id
        // 1.
        assertEquals(interval, S4MenuRig.watch().setting(0x03)[10]);
    }

    @Test
    public void contactPickedWithItsBuzzCountThenCalled() {
        // Puts into the contacts provider the one contact that the picker result below points to.
        S4MenuRig.Contacts.install();
        S4MainActivity main = S4MenuRig.main();
        S4MenuRig.menu(main, 0);
        ShakeManageActivity shake = S4MenuRig.next(ShakeManageActivity.class);
        GridView contacts = S4MenuRig.fragment(shake, S4Fragment_shakeinfo.class).getView().findViewById(R.id.cjv_contact);
        for (int pick = 0; pick < 2; pick++) {
            // The last grid cell is the add cell. Picking the same contact twice sets up the
            // duplicate case checked after the loop.
            int add = contacts.getAdapter().getCount() - 1;
            contacts.performItemClick(contacts.getChildAt(add), add, add);
            Intent picker = shadowOf(shake).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, picker.getAction());
            // receiveResult delivers the picker result as if the contacts app had returned this
            // contact's URI.
            shadowOf(shake).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(S4MenuRig.Contacts.CONTACT));
            S4MenuRig.idle();
            if (pick == 0) {
                S4MenuRig.dialog(R.id.tv_choice2); // 3 buzzes
                S4MenuRig.dialog(R.id.tv_finish);
            }
        }
        // the same contact again is refused with the code's own message
        assertTrue(ShadowToast.showedCustomToast("\t\t" + shake.getString(R.string.hascontart) + "\t\t", R.id.message));
        ZSShake ada = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder()
                .where(ZSShakeDao.Properties.Title.eq("Ada")).unique();
        assertEquals("5550123", ada.getIconNo());
        // Positions 3 to 5 match the three buzz slots, so subtracting 3 gives the index into
        // slots.
        assertTrue(ada.getSelectPosition() >= 3 && ada.getSelectPosition() < 6);
        int[] slots = {R.id.iv_shakess_s, R.id.iv_shakess_ss, R.id.iv_shakess_sss};
        shake.findViewById(slots[ada.getSelectPosition() - 3]).performClick();
        S4MenuRig.dialog(R.id.tv_contact_detail);
        Intent call = shadowOf(shake).getNextStartedActivity();
        // If the started Intent is not a call, the whole Intent appears in the failure instead of
        // its data.
        assertEquals("tel:5550123", call.getAction().equals(Intent.ACTION_CALL) ? call.getDataString() : call.toString());
        // Tapping the contact's slot again opens the same menu. Its delete item must remove the
        // contact's row.
        shake.findViewById(slots[ada.getSelectPosition() - 3]).performClick();
        S4MenuRig.dialog(R.id.tv_delete);
        assertEquals(0, DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder()
                .where(ZSShakeDao.Properties.Title.eq("Ada")).count());
    }
}
