/*
 * Drives a wheel picker and a swipe-menu list under Robolectric with made-up touch gestures, then
 * checks what their listeners report. Both tests share one activity and one FrameLayout root. show
 * attaches a widget 720 px wide and lays it out; drag then presses, moves, lifts and lets the
 * widget settle. The wheel test counts in rows of a seventh of its height and checks each index
 * picked, including the wrap below zero. The swipe test checks how far the row slides and the
 * position:index:title string its delete button reports.
 */
package com.veltatra.library.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltatra.library.widgets.pickerview.OnItemSelectedListener;
import com.veltatra.library.widgets.pickerview.WheelView;
import com.veltatra.library.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.veltatra.library.widgets.swipemenulistview.BaseSwipListAdapter;
import com.veltatra.library.widgets.swipemenulistview.SwipeMenu;
import com.veltatra.library.widgets.swipemenulistview.SwipeMenuCreator;
import com.veltatra.library.widgets.swipemenulistview.SwipeMenuItem;
import com.veltatra.library.widgets.swipemenulistview.SwipeMenuListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm, schedule and sedentary screens read the picked time from the wheels, and delete
 * an alarm from its row's swipe menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerAndSwipeMenuTest {
    /**
     * JUnit makes a new instance for each test method, so each test builds its own activity and
     * root.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);

    @Test
    public void hourWheelReportsThePickedHourAndWrapsPastMidnight() {
        // Zero-padded labels 00 to 23, so an item's index equals its hour.
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d", i));
        }
        WheelView wheel = new WheelView(activity);
        final List<Integer> picked = new ArrayList<>();
        wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                picked.add(index);
            }
        });
        // the screens set the stored hour before the adapter
        wheel.setCurrentItem(8);
        // Item 8 must still be centred once the adapter comes after it, and neither call may fire
        // the listener, as the two asserts below check.
        wheel.setAdapter(new ArrayWheelAdapter(hours));
        show(wheel, FrameLayout.LayoutParams.WRAP_CONTENT);
        assertEquals(8, wheel.getCurrentItem());
        assertEquals(0, picked.size());

        // The drags below are given in rows, each a seventh of the laid-out wheel height.
        float row = wheel.getHeight() / 7f;
        // Dragging up from row 3 to row 0.6 moves the content 2.4 rows, and the wheel settles two
        // items on: 8 becomes 10, reported once.
        drag(wheel, 100, row * 3, 100, row * 0.6f);
        assertEquals(Arrays.asList(10), picked);
        assertEquals(10, wheel.getCurrentItem());

        // Dragging down 11 rows from item 10 passes item 0: 10 - 11 = -1 wraps to 23.
        drag(wheel, 100, row * 3, 100, row * 14);
        assertEquals(23, wheel.getCurrentItem());
        assertEquals(Arrays.asList(10, 23), picked);
    }

    @Test
    public void swipedRowShowsItsMenuAndReportsTheButtonPicked() {
        SwipeMenuListView list = new SwipeMenuListView(activity);
        final List<String> items = Arrays.asList("07:00", "08:30", "22:15");
        list.setAdapter(new BaseSwipListAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setText(items.get(position));
                // Each row is 120 px tall, so its middle lies 60 px below its top.
                view.setHeight(120);
                return view;
            }
        });
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(activity);
                delete.setBackground(new ColorDrawable(0xFFFF3824));
                // The menu is 200 px wide, the distance the row's content must slide in the assert
                // below.
                delete.setWidth(200);
                delete.setTitle("delete");
                menu.addMenuItem(delete);
            }
        });
        final List<String> clicks = new ArrayList<>();
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Joins position, button index and title, so one string checks all three
                // arguments.
                clicks.add(position + ":" + index + ":" + menu.getMenuItems().get(index).getTitle());
                return true;
            }
        });
        // 1000 px holds all three 120 px rows, so child 1 is the second item's row.
        show(list, 1000);
        // the alarm screens read their bean back through the list's adapter
        assertEquals("08:30", list.getAdapter().getItem(1));

        // The row's child 0 holds the menu buttons and child 1 the content, as the lookups below
        // rely on.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        float y = row.getTop() + 60;
        // A 300 px leftward drag, more than the 200 px menu width.
        drag(list, 600, y, 300, y);
        View button = ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        // the row's content slid left by the menu's width, uncovering the button
        assertEquals(-200f, row.getChildAt(1).getTranslationX(), 0.5f);
        assertTrue(button.performClick());
        assertEquals(Arrays.asList("1:0:delete"), clicks);
    }

    private void show(View view, int height) {
        root.addView(view, new FrameLayout.LayoutParams(720, height));
        activity.setContentView(root);
        // Runs the pending layout, so sizes and children are ready when read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses, moves slowly to (toX, toY), rests there and lifts, then lets the view settle.
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        // The events span 1.2 s with a rest before the lift, which keeps the release speed low.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, toX, toY, 0));
        // Moves the clock on one second so scrolls and slide animations finish before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
