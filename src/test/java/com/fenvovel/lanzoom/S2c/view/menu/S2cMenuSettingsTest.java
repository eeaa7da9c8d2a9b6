package com.fenvovel.lanzoom.S2c.view.menu;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2SettingAlarmClockActivity;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.menu.activity.CorrectTimeGuideActivity;
import com.veltatra.library.widgets.pickerview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.fenvovel.lanzoom.S2c.view.menu.S2cMenuHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The S2c settings sent to the watch: body profile and goal, hand calibration, alarms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2cMenuHelper.App.class)
public class S2cMenuSettingsTest {

    /** The user's sex, height, weight and step goal reach the watch from the goal on the main screen. */
    @Test
    public void bodyProfileAndGoalReachTheWatch() {
        S2cMainActivity main = main();
        DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(new ZSUser(1L, 0, 180, 8000, 75, 0));
        click(main, R.id.tv_object);
        S2cMeasureBodyActivity body = next(S2cMeasureBodyActivity.class);
        click(body, R.id.tv_finish);
        until(body::isFinishing);
        byte[] info = watch.setting(0x20);
        byte[] goal = watch.setting(0x30);
        assertEquals(0, info[0]);
        assertEquals(180, info[2] & 0xff);
        assertEquals(750, (info[3] & 0xff) | (info[4] & 0xff) << 8);
        assertEquals(8000, (goal[0] & 0xff) | (goal[1] & 0xff) << 8);
    }

    /** Calibration enters the watch's correction mode, moves its hour and minute hands and exits to Main. */
    @Test
    public void calibrationMovesTheHands() {
        CorrectTimeGuideActivity guide = menu(main(), 2, CorrectTimeGuideActivity.class);
        click(guide, R.id.rtv_know);
        S2cSettingCorrectTimeActivity set = next(S2cSettingCorrectTimeActivity.class);
        set.OnCorrectClick();
        until(() -> watch.hands[0] == 1);
        wait(set, R.id.tv_next);
        set.OnCorrect(false);
        until(() -> watch.hands[1] == 59);
        wait(set, R.id.tv_next);
        click(set, R.id.iv_iscorrect);
        wait(set, R.id.tv_next);
        next(S2cMainActivity.class);
        assertFalse(watch.correcting);
    }

    /** A drag across 12 on the dial steps the hand the way the finger goes, clockwise and back. */
    @Test
    public void dragAcrossTwelveStepsTheWayItGoes() throws InterruptedException {
        CorrectTimeGuideActivity guide = menu(main(), 2, CorrectTimeGuideActivity.class);
        click(guide, R.id.rtv_know);
        S2cSettingCorrectTimeActivity set = next(S2cSettingCorrectTimeActivity.class);
        View dial = ((ViewGroup) set.findViewById(R.id.vp_correct)).getChildAt(0).findViewById(R.id.picker);
        drag(dial, 58, 59, 0, 1);
        until(() -> watch.hands[0] == 3);
        drag(dial, 1, 0, 59, 58);
        until(() -> watch.hands[0] == 0);
    }

    /** A finger on the dial's ring from the first tick (of 60, clockwise from 12) to each next, 60 ms apart. */
    private static void drag(View dial, int... ticks) throws InterruptedException {
        float r = Math.min(dial.getWidth(), dial.getHeight()) / 2f - dial.getContext().getDrawable(R.drawable.ring_dot).getIntrinsicHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ticks.length; i++) {
            double a = Math.toRadians((ticks[i] + 0.5) * 6);
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    dial.getWidth() / 2f + (float) (r * Math.sin(a)), dial.getHeight() / 2f - (float) (r * Math.cos(a)), 0));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(60); // the dial reports at most one step per 50 ms (wall clock)
        }
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + ticks.length * 100, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void wait(android.app.Activity screen, int id) {
        click(screen, id);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** An alarm is added, then edited, on the watch and read back from it, then deleted from its row's menu. */
    @Test
    public void alarmsAddEditDelete() {
        S2cTimeAlarmClockActivity alarms = menu(main(), 4, S2cTimeAlarmClockActivity.class);
        click(alarms, R.id.iv_add);
        save(alarms, next(S2SettingAlarmClockActivity.class), 7);
        until(() -> stored().size() == 1 && stored().get(0).getAlarmHour() == 7);
        ListView list = alarms.findViewById(R.id.smlv_list);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.performItemClick(list.getChildAt(0), 0, 0);
        save(alarms, next(S2SettingAlarmClockActivity.class), 8);
        until(() -> stored().size() == 1 && stored().get(0).getAlarmHour() == 8 && watch.alarms.size() == 1);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 10, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        until(() -> watch.alarms.isEmpty() && stored().isEmpty());
    }

    private static List<FenvoVelAlarm2> stored() {
        return DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().loadAll();
    }

    /** Sets the hour on the alarm screen, saves, and hands its result back to the list. */
    private static void save(S2cTimeAlarmClockActivity alarms, S2SettingAlarmClockActivity set, int hour) {
        ((WheelView) set.findViewById(R.id.wv_hour)).setCurrentItem(hour);
        click(set, R.id.tv_alarmsave);
        ShadowActivity shadow = shadowOf(set);
        alarms.onActivityResult(1011, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }
}
