package com.fenvovel.lanzoom.widgets;

import com.veltatra.library.widgets.pickerview.OnItemSelectedListener;
import com.veltatra.library.widgets.pickerview.WheelView;
import com.veltatra.library.widgets.pickerview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Joins five wheels into one date-time picker. Item i of each wheel is: year = start year + i
 * (ten years), month = i + 1, day = i + 1 (as many days as the chosen month has), hour = i,
 * minute = i. Every change is reported with the month counted from 1.
 */
public class WheelTime {

    private static final int YEARS = 10;
    private WheelView wv_year, wv_month, wv_day, wv_hour, wv_min;
    private WheelTimeListener wheelTimeListener;
    private int startYear;

    public WheelTime(WheelView wv_year, WheelView wv_month, WheelView wv_day, WheelView wv_hour, WheelView wv_min, WheelTimeListener wheelTimeListener) {
        this.wv_year = wv_year;
        this.wv_month = wv_month;
        this.wv_day = wv_day;
        this.wv_hour = wv_hour;
        this.wv_min = wv_min;
        this.wheelTimeListener = wheelTimeListener;
    }

    public void setWheelTimeListener(WheelTimeListener wheelTimeListener) {
        this.wheelTimeListener = wheelTimeListener;
    }

    /**
     * month is counted from 0. The year wheel starts at year.
     */
    public void setPicker(int year, int month, int day, int hour, int minute) {
        startYear = year;
        wv_year.setAdapter(new ArrayWheelAdapter<>(numbers(year, YEARS)));
        wv_year.setCurrentItem(0);
        wv_month.setAdapter(new ArrayWheelAdapter<>(numbers(1, 12)));
        wv_month.setCurrentItem(month);
        wv_day.setAdapter(new ArrayWheelAdapter<>(numbers(1, daysOf(year, month))));
        wv_day.setCurrentItem(day - 1);
        wv_hour.setAdapter(new ArrayWheelAdapter<>(numbers(0, 24)));
        wv_hour.setCurrentItem(hour);
        wv_min.setAdapter(new ArrayWheelAdapter<>(numbers(0, 60)));
        wv_min.setCurrentItem(minute);
        wv_year.setCyclic(false);
        wv_month.setCyclic(false);
        wv_day.setCyclic(false);
        wv_year.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        });
        wv_month.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        });
        wv_day.setOnItemSelectedListener(timeListener);
        wv_hour.setOnItemSelectedListener(timeListener);
        wv_min.setOnItemSelectedListener(timeListener);
    }

    /**
     * A new year or month may have fewer days: the day wheel is refilled and its item kept within
     * the month, e.g. 31 becomes 28 in a February.
     */
    private void updateDays() {
        int days = daysOf(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem());
        int day = Math.min(wv_day.getCurrentItem(), days - 1);
        wv_day.setAdapter(new ArrayWheelAdapter<>(numbers(1, days)));
        wv_day.setCurrentItem(day);
        timeListener.onItemSelected(day);
    }

    private OnItemSelectedListener timeListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            if (wheelTimeListener != null) {
                wheelTimeListener.OnTime(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1,
                        wv_day.getCurrentItem() + 1, wv_hour.getCurrentItem(), wv_min.getCurrentItem());
            }
        }
    };

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static ArrayList<String> numbers(int from, int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            list.add(i < 10 ? "0" + i : "" + i);
        }
        return list;
    }

    public interface WheelTimeListener {
        void OnTime(int year, int month, int day, int hour, int minute);
    }
}
