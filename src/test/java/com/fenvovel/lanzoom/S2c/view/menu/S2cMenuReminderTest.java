package com.fenvovel.lanzoom.S2c.view.menu;

import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.S4.view.main.activity.S4EditSchedulerActivity;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.menu.activity.ShakeManageActivity;
import com.veltatra.library.utils.ScreenUtil;
import com.veltatra.library.widgets.pickerview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.List;

import static com.fenvovel.lanzoom.S2c.view.menu.S2cMenuHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The S2c reminders from the left menu (Menu[0]): scheduled to-do reminders on the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2cMenuHelper.App.class)
public class S2cMenuReminderTest {

    /** A to-do without a title is refused; one for next year is added, edited and deleted on the watch. */
    @Test
    public void scheduledRemindersAddEditDelete() {
        S2cFragment_schedulerinfo todo = todoPage();
        assertTrue(todo.getView().findViewById(R.id.tv_add).performClick());
        S4EditSchedulerActivity edit = next(S4EditSchedulerActivity.class);
        click(edit, R.id.tv_save);
        assertTrue(toast().contains(edit.getString(R.string.setschedul)));
        save(todo, edit, "Dentist");
        until(() -> watch.reminders.size() == 1 && stored().size() == 1);
        ListView list = todo.getView().findViewById(R.id.cjv_nolist);
        list.performItemClick(list.getChildAt(0), 0, 0);
        nextTap();
        save(todo, next(S4EditSchedulerActivity.class), "Dentist at ten");
        until(() -> stored().get(0).getTitle().equals("Dentist at ten"));
        assertEquals(1, watch.reminders.size());
        assertEquals(10, watch.reminders.get(0)[4]);
        nextTap();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        clickDialog(R.id.tv_ok);
        until(() -> watch.reminders.isEmpty() && stored().isEmpty());
    }

    /** Ticking a to-do off finishes it on the watch too: the watch finds it by its state before the tick. */
    @Test
    public void tickedReminderIsFinishedOnTheWatch() {
        S2cFragment_schedulerinfo todo = todoPage();
        assertTrue(todo.getView().findViewById(R.id.tv_add).performClick());
        save(todo, next(S4EditSchedulerActivity.class), "Dentist");
        until(() -> watch.reminders.size() == 1 && stored().size() == 1);
        nextTap();
        ListView list = todo.getView().findViewById(R.id.cjv_nolist);
        list.getChildAt(0).findViewById(R.id.iv_tip).performClick();
        until(() -> stored().get(0).getIsEnd());
        assertEquals(0, watch.reminders.get(0)[6]);
    }

    private static S2cFragment_schedulerinfo todoPage() {
        S2cMainActivity main = main();
        DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().deleteAll();
        ShakeManageActivity shake = menu(main, 0, ShakeManageActivity.class);
        for (Fragment f : shake.getSupportFragmentManager().getFragments()) {
            if (f instanceof S2cFragment_schedulerinfo) {
                return (S2cFragment_schedulerinfo) f;
            }
        }
        throw new AssertionError();
    }

    /** The app drops a reply equal to the one before it within 300 ms (real time); a person's next tap comes later. */
    private static void nextTap() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Dragging the sedentary item onto the first slot switches the watch's long-sit reminder on with one buzz. */
    @Test
    public void sedentaryReminderOn() {
        drag(shakePage(), 0, R.id.iv_shakes_s, 0);
        until(() -> watch.setting(0x53)[0] == 1);
        assertEquals(1, (int) watch.vibrations.get(8));
    }

    /** The app-message item dropped on a slot of the second column is kept there (three buzzes) for the notification listener. */
    @Test
    public void appMessageVibration() {
        drag(shakePage(), 1, R.id.iv_shakess_s, 1);
        assertTrue(toast().contains(RuntimeEnvironment.getApplication().getString(R.string.shake_count2)));
        until(() -> {
            for (ZSShake s : DBHelper.getInstance().getDaoSession().getZSShakeDao().loadAll()) {
                if (s.getIconYes().equals("icon_share_socail") && s.getSelectPosition() == 3) {
                    return true;
                }
            }
            return false;
        });
    }

    private static View shakePage() {
        ShakeManageActivity shake = menu(main(), 0, ShakeManageActivity.class);
        for (Fragment f : shake.getSupportFragmentManager().getFragments()) {
            if (f instanceof S2cFragment_shakeinfo) {
                return f.getView();
            }
        }
        throw new AssertionError();
    }

    /** Drags item n of the function grid onto a slot of the given column (hit boxes as FullDragView computes them). */
    private static void drag(View page, int n, int slotId, int column) {
        View grid = page.findViewById(R.id.cjv_important);
        View item = ((ViewGroup) grid).getChildAt(n);
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        float toX = ScreenUtil.getDisplayWidth() / 3f * (column + 0.5f);
        float toY = page.findViewById(slotId).getY() + page.getResources().getDisplayMetrics().density * 50 + 1;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    private static List<ZSSchedulerInfo> stored() {
        return DBHelper.getInstance().getDaoSession().getZSSchedulerInfoDao().loadAll();
    }

    /** Enters a title for 10:00 on 1 January next year, saves, and hands the result to the list. */
    private static void save(S2cFragment_schedulerinfo todo, S4EditSchedulerActivity edit, String title) {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((WheelView) edit.findViewById(R.id.wv_year)).setCurrentItem(1);
        ((WheelView) edit.findViewById(R.id.wv_month)).setCurrentItem(0);
        ((WheelView) edit.findViewById(R.id.wv_day)).setCurrentItem(0);
        ((WheelView) edit.findViewById(R.id.wv_hour)).setCurrentItem(10);
        ((WheelView) edit.findViewById(R.id.wv_min)).setCurrentItem(0);
        edit.OnTime(year, 1, 1, 10, 0);
        ((EditText) edit.findViewById(R.id.ed_add)).setText(title);
        click(edit, R.id.tv_save);
        ShadowActivity shadow = shadowOf(edit);
        todo.onActivityResult(1028, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }
}
