/*
 * Runs the S2 alarm screens end to end against a simulated watch, checking every step both in the
 * watch's reminders list and in the local alarm table. The rig starts the app signed in and
 * synced, and a menu tap opens the alarm list. Each child screen is built from the intent the
 * screen before it started. Because every screen is built on its own, each result is passed back
 * by hand with receiveResult. The second test checks that a name kept only in the table survives
 * the list reading the watch again.
 */
package com.fenvovel.lanzoom.S2;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2SettingAlarmClockActivity;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2TimeAlarmClockActivity;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;
import com.fenvovel.lanzoom.common.view.main.activity.SettingAlarmClockNameActivity;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.veltatra.library.widgets.pickerview.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.FileImageDecoderShadow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Alarms: the watch's list, add with a name, edit, swipe to delete, from the S2 main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2MenuRig.App.class, shadows = FileImageDecoderShadow.class)
public class S2MenuAlarmTest {
    @Rule
    public final S2MenuRig rig = new S2MenuRig();

    @Test
    public void alarmsAreListedAddedAndDeletedOnTheWatch() {
        // Seeds one alarm on the watch. As the asserts below show, byte 2 holds the hour (6 here)
        // and byte 3 holds the minute.
        rig.watch.reminders.add(new byte[]{1, 7, 6, 0, 0x7F, 1});
        // Row 4 of the main menu opens the alarm list, which reads the watch's alarms when it
        // starts.
        rig.menu(4);
        S2TimeAlarmClockActivity list = rig.next(S2TimeAlarmClockActivity.class);
        // The list reads the watch and stores the result while the looper idles; without this wait
        // the table would still be empty.
        S2MenuRig.idle(2000);
        List<FenvoVelAlarm2> stored = DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().loadAll();
        assertEquals(1, stored.size());
        // Hour 6 shows that byte 2 of the seeded entry was copied into the row.
        assertEquals(6, (int) stored.get(0).getAlarmHour());

        S2MenuRig.click(list, R.id.iv_add);
        // The intent is peeked rather than taken, so rig.next can still consume it while this copy
        // is kept to route the result back to the list.
        Intent add = shadowOf(rig.app).peekNextStartedActivity();
        S2SettingAlarmClockActivity set = rig.next(S2SettingAlarmClockActivity.class);
        ((WheelView) set.findViewById(R.id.wv_hour)).setCurrentItem(7);
        ((WheelView) set.findViewById(R.id.wv_min)).setCurrentItem(30);
        // Opens the name screen from the alarm setting screen; its intent is kept the same way for
        // the result.
        S2MenuRig.click(set, R.id.ll_name);
        Intent named = shadowOf(rig.app).peekNextStartedActivity();
        SettingAlarmClockNameActivity name = rig.next(SettingAlarmClockNameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("Gym");
        // Backing out of the name screen sets its result, carrying the typed name.
        name.onBackPressed();
        S2MenuRig.idle(600);
        // Hands the name screen's result to the setting screen, so the name is known before
        // saving.
        shadowOf(set).receiveResult(named, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        S2MenuRig.click(set, R.id.tv_alarmsave);
        // Only once the list gets the setting screen's result does it send the alarm to the watch
        // and store it.
        shadowOf(list).receiveResult(add, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        S2MenuRig.idle(2000);
        // The new alarm is appended after the seeded one; wheel item 7 gives hour 7 and item 30
        // gives minute 30.
        assertEquals(2, rig.watch.reminders.size());
        assertEquals(7, rig.watch.reminders.get(1)[2]);
        assertEquals(30, rig.watch.reminders.get(1)[3]);

        // The seeded alarm took key 1, so the added one is loaded by key 2.
        assertEquals("Gym", DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().load(2L).getAlarmName());

        ListView rows = list.findViewById(R.id.smlv_list);
        // Position 1 is the second row, the alarm just added.
        rows.performItemClick(null, 1, 1); // edit: 07:30 becomes 07:45
        Intent edit = shadowOf(rig.app).peekNextStartedActivity();
        set = rig.next(S2SettingAlarmClockActivity.class);
        ((WheelView) set.findViewById(R.id.wv_min)).setCurrentItem(45);
        S2MenuRig.click(set, R.id.tv_alarmsave);
        // The edit result goes back through the list the same way as an add, but it replaces entry
        // 1 on the watch.
        shadowOf(list).receiveResult(edit, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        S2MenuRig.idle(2000);
        assertEquals(45, rig.watch.reminders.get(1)[3]);

        // Builds row 0, the 06:00 alarm; the nested child clicked next acts as that row's delete
        // control, as the asserts after it show.
        ViewGroup row = (ViewGroup) rows.getAdapter().getView(0, null, rows);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        S2MenuRig.idle(2000);
        // After the delete only the 07:45 alarm is left, now at index 0.
        assertEquals(1, rig.watch.reminders.size());
        assertEquals(7, rig.watch.reminders.get(0)[2]);
    }

    @Test
    public void alarmNameIsKeptWhenTheListIsReadAgain() {
        // Watch and table start with the same alarm under key 1, and only the table carries the
        // name.
        rig.watch.reminders.add(new byte[]{1, 7, 6, 0, 0x7F, 1});
        DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().insert(new FenvoVelAlarm2(1L, 6, 0, 0, "Gym", true, "0"));
        rig.menu(4);
        rig.next(S2TimeAlarmClockActivity.class);
        S2MenuRig.idle(2000);
        // Reading the watch again must update the row without dropping its stored name.
        assertEquals("Gym", DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().load(1L).getAlarmName());
    }
}
