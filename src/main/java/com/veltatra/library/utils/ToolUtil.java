/*
 * Collects static helpers that share no state: two-digit and two-decimal formatting, regex checks
 * for phone numbers, URLs, mail addresses and digit strings, ARGB colour interpolation, EditText
 * input filters, and date arithmetic in the default time zone. The date setters take months as 1
 * to 12 and turn them into Calendar's 0-based months with month - 1. getDateString1 is the
 * exception and takes the 0-based value. They rely on Calendar's lenient mode, so an out-of-range
 * day, hour or minute rolls into the neighbouring unit. getWeakOfDay builds on getDayOfWeek and
 * getDateNotNow, and betweenMonths builds on getCalendar and getDateString1.
 */
package com.veltatra.library.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 工具类
 */
public class ToolUtil {

    /**
     * Pads to two digits for dates and times: 5 gives "05" and 12 gives "12".
     */
    public static String numToString(int number){
        if(number>9){
            return ""+number;
        }else {
            return "0"+number;
        }
    }

    /**
     * Always two decimals: 2 gives "2.00" and 3.14159 gives "3.14". The decimal separator follows
     * the default locale.
     */
    public static String getDecimal(double number){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(number);
    }

    public static boolean isPhone(String number) {
        //验证手机号的正则表达式
        String regex = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        // matches() needs the whole string to fit: eleven digits, the first 1 and the second 3 to
        // 9.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    public static int getImageHeight(Context context,int val,int n){
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics (metrics );
        float f=metrics.density;
        // val is in dp and is turned into pixels by density before it is taken from the screen
        // width. At 1080 px wide and density 3, val 20 leaves 1020, and n 3 gives 340. The
        // division is integer division, so n 0 throws ArithmeticException.
        float w = metrics.widthPixels-(val*f);
        return (int)(w)/n;
    }

    public static boolean isurl(String urls) {
        Pattern urlPatt = Pattern.compile("^(http://|www.)(([a-zA-Z0-9]|-){1,}\\.){1,}[a-zA-Z0-9]{1,}-*");
        Matcher mat = urlPatt.matcher(urls);
        // find() with a leading ^ needs only a prefix to match, so any text after the host is
        // allowed.
        return mat.find();
    }

    public static boolean ismail(String mails) {
        Pattern mailPatt = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
        Matcher mat = mailPatt.matcher(mails);
        // Anchored at both ends, yet the \s* parts allow surrounding whitespace.
        return mat.find();
    }

    /**
     * Splits both colours into alpha, red, green and blue bytes and moves each linearly by
     * fraction, truncating toward zero. Fraction 0.5 from 0xFF000000 to 0xFFFFFFFF gives
     * 0xFF7F7F7F. startInt must be an Integer or the cast throws.
     */
    public static Integer evaluateColor(float fraction, Object startInt, Integer endInt) {
        int startA = (Integer) startInt >> 24 & 0xff;
        int startR = (Integer) startInt >> 16 & 0xff;
        int startG = (Integer) startInt >> 8 & 0xff;
        int startB = (Integer) startInt & 0xff;

        int endA = (Integer) endInt >> 24 & 0xff;
        int endR = (Integer) endInt >> 16 & 0xff;
        int endG = (Integer) endInt >> 8 & 0xff;
        int endB = (Integer) endInt & 0xff;
        return (int) ((startA + (int) (fraction * (endA - startA))) << 24) |
                (int) ((startR + (int) (fraction * (endR - startR))) << 16) |
                (int) ((startG + (int) (fraction * (endG - startG))) << 8) |
                (int) ((startB + (int) (fraction * (endB - startB))));
    }
    public static int[] getYMD(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months start at 0, hence + 1. The array holds year, month 1 to 12, and day.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)};

    }
    public static int[] getYMDHM(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Six values: year, month 1 to 12, day, hour 0 to 23, minute and second.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND)};

    }
    public static int[] getHM(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE)};

    }
    public static Long getDateTime(int year, int month, int day,int h,int m) {
        Calendar calendar = Calendar.getInstance();
        // set() replaces only the fields it is given, so seconds and milliseconds stay those of
        // the current moment.
        calendar.set(year, month - 1, day,h,m);
        calendar.set(Calendar.DATE, day);
        return calendar.getTimeInMillis();
    }

    public synchronized static String getpublishday(long create_at) {
        // Formats epoch milliseconds in the device's default time zone with a new formatter on
        // each call.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(create_at);
        return spf.format(date);
    }
    public synchronized static String getpublishday1(long create_at) {
        SimpleDateFormat spf = new SimpleDateFormat("MM-dd HH:mm:ss");
        Date date = new Date(create_at);
        return spf.format(date);
    }
    public synchronized static String savepublishday(long create_at) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(create_at);
        return spf.format(date);
    }
    public static String getDateString(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        calendar.set(Calendar.DATE, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
    public static String getDateString1(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Month is taken 0-based here, and a month past 11 rolls into the next year: (2019, 12, 1)
        // formats as 2020/01.
        calendar.set(year, month , day);
        calendar.set(Calendar.DATE, day);
        return new SimpleDateFormat("yyyy/MM").format(calendar.getTime());
    }
    public static int[] getDateNotNow(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Normalizes an out-of-range day through lenient Calendar: (2024, 3, 0) returns 2024, 2,
        // 29 and (2024, 1, 32) returns 2024, 2, 1.
        calendar.set(year, month - 1, day);
        calendar.set(Calendar.DATE, day);
        return getYMD(calendar.getTime());
    }

    /**
     * 判断星期几
     */
    public static int getDayOfWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        // 1 is Sunday and 7 is Saturday, as Calendar numbers them.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Returns the Monday and the Sunday of the date's Monday-to-Sunday week as year, month, day,
     * year, month, day. Each branch steps back to Monday and forward to Sunday by offsets fixed by
     * the weekday. Wednesday 3 January 2024 (weekday 4) gives 2024, 1, 1, 2024, 1, 7. When the
     * date itself is the Monday or Sunday, it is copied as given without normalizing.
     */
    public static int[] getWeakOfDay(int year, int month, int day) {
        int[] week = new int[6];
        int weekDay = getDayOfWeek(year, month, day);
        if (weekDay == 2) {
            // Monday: the week ends six days later.
            int[] nextOfDay = getDateNotNow(year, month, day + 6);
            week[0] = year;
            week[1] = month;
            week[2] = day;
            week[3] = nextOfDay[0];
            week[4] = nextOfDay[1];
            week[5] = nextOfDay[2];
        } else if (weekDay == 3) {
            int[] preOfDay = getDateNotNow(year, month, day - 1);
            int[] nextOfDay = getDateNotNow(year, month, day + 5);
            week[0] = preOfDay[0];
            week[1] = preOfDay[1];
            week[2] = preOfDay[2];
            week[3] = nextOfDay[0];
            week[4] = nextOfDay[1];
            week[5] = nextOfDay[2];
        } else if (weekDay == 4) {
            int[] preOfDay = getDateNotNow(year, month, day - 2);
            int[] nextOfDay = getDateNotNow(year, month, day + 4);
            week[0] = preOfDay[0];
            week[1] = preOfDay[1];
            week[2] = preOfDay[2];
            week[3] = nextOfDay[0];
            week[4] = nextOfDay[1];
            week[5] = nextOfDay[2];
        } else if (weekDay == 5) {
            int[] preOfDay = getDateNotNow(year, month, day - 3);
            int[] nextOfDay = getDateNotNow(year, month, day + 3);
            week[0] = preOfDay[0];
            week[1] = preOfDay[1];
            week[2] = preOfDay[2];
            week[3] = nextOfDay[0];
            week[4] = nextOfDay[1];
            week[5] = nextOfDay[2];
        } else if (weekDay == 6) {
            int[] preOfDay = getDateNotNow(year, month, day - 4);
            int[] nextOfDay = getDateNotNow(year, month, day + 2);
            week[0] = preOfDay[0];
            week[1] = preOfDay[1];
            week[2] = preOfDay[2];
            week[3] = nextOfDay[0];
            week[4] = nextOfDay[1];
            week[5] = nextOfDay[2];
        } else if (weekDay == 7) {
            int[] preOfDay = getDateNotNow(year, month, day - 5);
            int[] nextOfDay = getDateNotNow(year, month, day + 1);
            week[0] = preOfDay[0];
            week[1] = preOfDay[1];
            week[2] = preOfDay[2];
            week[3] = nextOfDay[0];
            week[4] = nextOfDay[1];
            week[5] = nextOfDay[2];
        } else if (weekDay == 1) {
            // Sunday closes the week, so its Monday is six days back.
            int[] preOfDay = getDateNotNow(year, month, day - 6);
            week[0] = preOfDay[0];
            week[1] = preOfDay[1];
            week[2] = preOfDay[2];
            week[3] = year;
            week[4] = month;
            week[5] = day;
        }
        return week;
    }

    /**
     * Counts Monday-to-Sunday weeks (the step history's pages) from start's week to end's week,
     * after truncating both times to midnight, also when they lie in different years.
     */
    public static int betweenDaysCount(long start, long end) {
        // Start on a Wednesday and end on the next Monday: both land on Mondays seven days apart,
        // giving 1. Two times in the same week give 0, and an end before the start gives a
        // negative count.
        Calendar calendar_start = getCalendar(new Date(start));
        Calendar calendar_end = getCalendar(new Date(end));
        // DAY_OF_WEEK 2 is Monday: both go back to the Monday of their week.
        calendar_start.add(Calendar.DATE, -((calendar_start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        calendar_end.add(Calendar.DATE, -((calendar_end.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // Rounded, since a daylight-saving change makes a week an hour shorter or longer.
        return (int) Math.round((calendar_end.getTimeInMillis() - calendar_start.getTimeInMillis()) / (7 * 24 * 3600 * 1000.0));
    }

    /**
     * Keeps the date and truncates the time to local midnight.
     */
    private static Calendar getCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar getCalendar(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date format_date = null;
        try {
            format_date = dateFormat.parse(date);
        } catch (ParseException e) {
            // On a ParseException the trace is printed and format_date stays null, which then goes
            // on to getCalendar(Date).
            e.printStackTrace();
        }
        return getCalendar(format_date);
    }
    public static String  getProgress(long max, long progress) {
        // Truncates rather than rounds: 1 of 3 gives 33.33 and "33%". With max 0, progress 0 gives
        // NaN, printed "0%", and any other progress gives Infinity, printed as Integer.MAX_VALUE.
        Double valueOf = Double.valueOf((Double.valueOf(progress)/Double.valueOf(max))*100);

        return valueOf.intValue()+"%";
    }

    public static Long getDateLong(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Hour, minute, second and millisecond stay those of the current moment.
        calendar.set(year, month - 1, day);
        calendar.set(Calendar.DATE, day);
        return calendar.getTimeInMillis();
    }

    /**
     * 时间转long
     */
    public static Long getDateLong(int year, int month, int day, int h, int m) {
        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds still come from the current moment.
        calendar.set(year, month - 1, day, h, m);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);
        return calendar.getTimeInMillis();
    }

    public static int[] time(int h,int m){
        Calendar calendar = Calendar.getInstance();
        // Current time moved by h hours and m minutes, with overflow carried into day, month and
        // year: at 23:30, h 1 returns the next day at 00:30. The result has six values, with
        // seconds taken from now.
        return getDateNotNow(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE),calendar.get(Calendar.HOUR_OF_DAY)+h,calendar.get(Calendar.MINUTE)+m);
    }
    /**
     * Also normalizes hour and minute, and returns six values through getYMDHM.
     */
    public static int[] getDateNotNow(int year, int month, int day,int h,int m ) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day,h,m);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);
        return getYMDHM(calendar.getTime());
    }
    public static boolean isNumber(String str) {
        String reg = "^[0-9]+$";
        // One or more ASCII digits only, so an empty string, a sign or a decimal point gives
        // false.
        return str.matches(reg);
    }
    //输入框禁止输入特殊字符
    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the inserted text and null keeps it. The insertion is trimmed
                // first, so a lone space is dropped, and an insertion holding any listed symbol is
                // dropped whole, even if most of it is plain.
                String str = source.toString().trim();
                String speChat="[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~！#￥%……&*（）€¥——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher match = pattern.matcher(str);
                if (str.length() == 0) {
                    return "";
                }
                if(match.find()){
                    return "";
                }
                return null;
            }
        } ;
        // setFilters replaces any filters the EditText already had, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    };

    public static void setEditTextPassword(EditText editText){
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Keeps an insertion only if, once trimmed, it is all letters and digits: typing
                // "a" passes, while pasting "ab-1" or typing a space is dropped.
                String str = source.toString().trim();
                String speChat="^[a-z0-9A-Z]+$";
                Pattern pattern = Pattern.compile(speChat);
                Matcher match = pattern.matcher(str);
                if (str.length() == 0) {
                    return "";
                }
                if(match.find()){
                    return null;
                }
              return "";
            }
        } ;
        // setFilters replaces any filters the EditText already had.
        editText.setFilters(new InputFilter[]{filter});
    };
    public static ArrayList<String> betweenMonths(long end) {
        // Lists every month from October 2019 through end's month as yyyy/MM. For an end in
        // January 2020, the year gap 1 and month gap -9 give 12 - 9 = 3, so i runs 0 to 3:
        // 2019/10, 2019/11, 2019/12, 2020/01. An end before October 2019 makes the bound negative
        // and the list empty.
        Calendar calendar_start = getCalendar("2019/10/01");
        Calendar calendar_end = getCalendar(new Date(end));
        int sub_start = calendar_end.get(Calendar.YEAR)-calendar_start.get(Calendar.YEAR);
        int and= calendar_end.get(Calendar.MONTH)-calendar_start.get(Calendar.MONTH);
        ArrayList<String> s = new ArrayList<>();
        for (int i = 0; i <=sub_start*12+and ; i++) {
            // MONTH is 0-based and goes unchanged to getDateString1, which also takes it 0-based.
            // Values past 11 roll into the next year.
            String dateString1 = getDateString1(calendar_start.get(Calendar.YEAR), calendar_start.get(Calendar.MONTH)+i, calendar_start.get(Calendar.DATE));
            s.add(dateString1);
        }
        return s;
    }


}
