/*
 * Converts year, month and day values into a weekday, a day of the year, milliseconds and display
 * strings through java.util.Calendar, and builds one pickerview entry per day for the 200 days
 * after a start date. getDayOfWeek and getDayOfYear take 1-based months, while getDateString and
 * getDateLong take 0-based ones.
 */
package com.fenvovel.lanzoom.widgets;

import com.veltatra.library.widgets.pickerview.FenvoVel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

  /** 获取日期是在1-7中的哪天 */
  public static int getDayOfWeek(int y, int m, int d) {
    // Only the date fields are set, so the time of day stays at the current clock time; the result
    // runs from 1 for Sunday to 7 for Saturday.
    Calendar now = Calendar.getInstance();
    now.set(y, m-1, d);
    return now.get(Calendar.DAY_OF_WEEK);
  }

  /** 获取日期在1-366中的哪天 */
  public static int getDayOfYear(int y, int m, int d) {
    Calendar now = Calendar.getInstance();
    now.set(y, m-1, d);
    return now.get(Calendar.DAY_OF_YEAR);
  }

  /** 获取日期的大字字符串 */
  public static String getDateString(int year, int month, int day) {
    // The lenient Calendar rolls an oversized day forward, so month 0 with day 32 becomes day 1 of
    // month 1; betweenDays relies on this.
    Calendar now = Calendar.getInstance();
    now.set(year, month, day);
    now.set(Calendar.DAY_OF_MONTH, day);
    return new SimpleDateFormat("yyyy年MM月dd日 EEE").format(now.getTime());
  }

  /** 获取日期的毫秒数 */
  public static Long getDateLong(int year, int month, int day) {
    Calendar now = Calendar.getInstance();
    now.set(year, month, day);
    now.set(Calendar.DAY_OF_MONTH, day);
    return now.getTimeInMillis();
  }

  public static int[] getYMDW(Date date) {
    int[] i = new int[4];
    Calendar now = Calendar.getInstance();
    now.setTime(date);
    i[0] = now.get(Calendar.YEAR);
    // Calendar months start at 0, so 1 is added to give 1 to 12.
    i[1] = now.get(Calendar.MONTH) + 1;
    i[2] = now.get(Calendar.DAY_OF_MONTH);
    i[3] = now.get(Calendar.DAY_OF_WEEK);
    return i;
  }

  /**
   * 根据初始日期 返回200天后的日期
   * @return 初始日期+200天
   */
  public static Date getLongTime(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.add(Calendar.DAY_OF_MONTH, 200);
    return new Date(calendar.getTimeInMillis());
  }

  /**
   * 根据初始时间 返回1天后的日期
   * @return 初始时间+1天
   */
  public static Date getLongTime(long date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(date);
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    return new Date(calendar.getTimeInMillis());
  }

  /**
   * 返回从初始日期到200天后之间的每一天
   */
  public static ArrayList<FenvoVel> betweenDays(Date date1) {
    Calendar cal1 = getCalendar(date1);
    Calendar cal2 = getCalendar(getLongTime(date1));
    ArrayList<FenvoVel> timeLines = new ArrayList<>();

    //两个时间的毫秒的差值
    long between_days = Math.round((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000.0 * 3600 * 24));
    // Rounding absorbs a 23 or 25 hour daylight saving day, and the inclusive bound gives
    // between_days + 1 entries, normally 201.
    for (int i = 0; i <= between_days; i++) {
      FenvoVel time = new FenvoVel();
      time.setTime(getDateLong(cal1.get(Calendar.YEAR),cal1.get(Calendar.MONTH) , cal1.get(Calendar.DAY_OF_MONTH) + i));
      time.setDate(getDateString(cal1.get(Calendar.YEAR),cal1.get(Calendar.MONTH) , cal1.get(Calendar.DAY_OF_MONTH) + i));
      timeLines.add(time);
    }
    return timeLines;
  }

  private static Calendar getCalendar(Date date) {
    Calendar cal1 = Calendar.getInstance();
    cal1.setTime(date);
    // Setting both ends to midnight keeps the difference in betweenDays a whole number of days.
    cal1.set(Calendar.HOUR_OF_DAY, 0);
    cal1.set(Calendar.MINUTE, 0);
    cal1.set(Calendar.SECOND, 0);
    cal1.set(Calendar.MILLISECOND, 0);
    return cal1;
  }
}
