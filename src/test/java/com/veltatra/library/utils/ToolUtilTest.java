package com.veltatra.library.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

/**
 * The date rules behind the step history (week pages) and the alarm and schedule times.
 */
public class ToolUtilTest {

    @Test
    public void weekPagesRunMondayToSundayAcrossMonthsAndYears() {
        // Wednesday 1 January 2020 lies in the week of Monday 30 December 2019
        assertArrayEquals(new int[]{2019, 12, 30, 2020, 1, 5}, ToolUtil.getWeakOfDay(2020, 1, 1));
        // a Sunday ends its week; a Monday starts it (leap February)
        assertArrayEquals(new int[]{2019, 11, 25, 2019, 12, 1}, ToolUtil.getWeakOfDay(2019, 12, 1));
        assertArrayEquals(new int[]{2024, 2, 26, 2024, 3, 3}, ToolUtil.getWeakOfDay(2024, 2, 26));
        // page dates step back 7 days at a time from today
        assertArrayEquals(new int[]{2019, 12, 20}, ToolUtil.getDateNotNow(2020, 1, 3 - 14));
        assertArrayEquals(new int[]{2020, 2, 29}, ToolUtil.getDateNotNow(2020, 3, 0));
    }

    @Test
    public void weekCountFromFirstRecordToToday() {
        assertEquals(2, ToolUtil.betweenDaysCount(millis(2024, 3, 6, 23), millis(2024, 3, 20, 8)));
        // the first record in an earlier year: a page for every week since, never a negative count
        assertEquals(18, ToolUtil.betweenDaysCount(millis(2025, 11, 12, 9), millis(2026, 3, 18, 9)));
        assertEquals(1, ToolUtil.betweenDaysCount(millis(2025, 12, 31, 9), millis(2026, 1, 5, 9)));
        // same Monday-to-Sunday week: one page
        assertEquals(0, ToolUtil.betweenDaysCount(millis(2026, 3, 16, 0), millis(2026, 3, 22, 23)));
    }

    @Test
    public void alarmTimesAndMonthLabels() {
        // month is 1-based and days past the end roll over into the next year
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ToolUtil.getDateTime(2023, 12, 32, 7, 5));
        assertEquals(Arrays.asList(2024, Calendar.JANUARY, 1, 7, 5), Arrays.asList(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        assertEquals(Calendar.THURSDAY, ToolUtil.getDayOfWeek(2024, 2, 29));
        // the love-record months run from 2019/10 to the given month
        assertEquals(Arrays.asList("2019/10", "2019/11", "2019/12", "2020/01"),
                ToolUtil.betweenMonths(millis(2020, 1, 15, 12)));
    }

    private static long millis(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        return c.getTimeInMillis();
    }
}
