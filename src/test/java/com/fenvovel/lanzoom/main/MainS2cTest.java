package com.fenvovel.lanzoom.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.S2c.view.function.S2cWidgetsHelpActivity;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.main.activity.StepActivity;
import com.fenvovel.lanzoom.common.view.main.fragment.Fragment_step_linechart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import standin.watch.S2cWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The S2c main screen from the app's start with a bound S2c; a function dragged onto a button is set on
 * the watch; the time-zone panel and the step history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainRig.S2c.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainS2cTest {
    @Test
    public void homeAndDraggingAFunctionOntoAButton() {
        MainRig.todaySteps(5678);
        try {
            MainRig.homeAndDragOntoButtonTwo(MainRig.start(true), "5678", "10000", R.id.tv_function5, "icon_watch_date_no");
        } finally {
            DBHelper.getInstance().getDaoSession().getZSStepDao().deleteAll();
        }
        S2cWatch watch = MainRig.watch();
        assertEquals(2, watch.function(2));
    }

    /** The time-zone panel sends the watch the phone's own offset, in UTC and in a zone east of GMT. */
    @Test
    public void timeZonePanelSendsThePhonesOffset() {
        S2cMainActivity main = (S2cMainActivity) MainRig.start(true);
        S2cWatch watch = MainRig.watch();
        TimeZone phone = TimeZone.getDefault();
        try {
            for (String[] zone : new String[][]{{"UTC", "0 0 0"}, {"Asia/Kolkata", "0 5 30"}}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone[0]));
                main.findViewById(R.id.tv_function9).performClick(); // the time zone, in the drawer
                S2cWidgetsHelpActivity panel = MainRig.next(S2cWidgetsHelpActivity.class);
                assertEquals(main.getString(R.string.function_timezone), ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
                MainRig.idle(500);
                byte[] sent = watch.setting(0x0B); // sign, hours and minutes of the phone's offset first
                assertEquals(zone[0], zone[1], sent[0] + " " + sent[1] + " " + sent[2]);
            }
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    /** The day before yesterday, which the sync asks for (3), reaches the step history, which opens on this week's label. */
    @Test
    public void stepHistoryShowsTheWatchsEarlierDay() throws Exception {
        S2cWatch watch = MainRig.watch();
        Calendar day = Calendar.getInstance();
        for (int i = 1; i <= 3; i++) { // newest first: yesterday 1001, the day before 1002, then 1003
            day.add(Calendar.DAY_OF_MONTH, -1);
            watch.history.add(new long[]{day.getTimeInMillis() / 1000, 1000 + i, 40});
        }
        S2cMainActivity main = (S2cMainActivity) MainRig.start(true);
        for (int i = 0; i < 100 && !watch.received.toString().contains("BE0670"); i++) {
            MainRig.idle(100); // the battery, asked for after that record
        }
        main.findViewById(R.id.tv_step).performClick();
        StepActivity steps = MainRig.next(StepActivity.class);
        assertEquals(steps.getString(R.string.now_week), ((TextView) steps.findViewById(R.id.now_week)).getText().toString());
        ViewPager weeks = steps.findViewById(R.id.vp_line);
        weeks.setCurrentItem(weeks.getAdapter().getCount() - 2); // back a week: both weeks' pages loaded
        MainRig.idle(500);
        List<Long> shown = new ArrayList<>();
        Field days = Fragment_step_linechart.class.getDeclaredField("yList");
        days.setAccessible(true);
        for (Fragment page : steps.getSupportFragmentManager().getFragments()) {
            shown.addAll((List<Long>) days.get(page));
        }
        assertTrue(shown.toString(), shown.contains(1002L) && !shown.contains(1003L));
    }
}
