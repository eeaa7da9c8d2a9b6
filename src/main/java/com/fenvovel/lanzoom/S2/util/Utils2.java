/*
 * Collects unrelated helpers for the watch screens. They swap feature titles between English and
 * Chinese, encode a weekday as a repeat bitmask, word a remaining-time message, and turn a
 * seven-character repeat pattern into day codes. None of the methods share state.
 */
package com.fenvovel.lanzoom.S2.util;

import java.util.Locale;

public class Utils2 {

    public static String getTitle(Locale locale,String title){
        // Only the language code is checked, so any Chinese locale maps the eleven English titles
        // to Chinese and every other locale maps them back; an unlisted title is returned
        // unchanged, and title must not be null.
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())){
            if (title.equals("Daily hundred")){
                title = "运动量";
            }else if (title.equals("Date")){
                title = "查看日期";
            }else if (title.equals("Timer")){
                title = "计时器";
            }else if (title.equals("Second time")){
                title = "第二时区";
            }else if (title.equals("Camera")){
                title = "遥控拍照";
            }else if (title.equals("Find phone")){
                title = "查找手机";
            }else if (title.equals("Music control")){
                title = "控制音乐";
            }else if (title.equals("Location")){
                title = "记录位置";
            }else if (title.equals("Sedentary")){
                title = "久坐提醒";
            }else if (title.equals("Social")){
                title = "社交";
            }else if (title.equals("Love")){
                title = "爱心";
            }
        }else {
            if (title.equals("运动量")){
                title = "Daily hundred";
            }else if (title.equals("查看日期")){
                title = "Date";
            }else if (title.equals("计时器")){
                title = "Timer";
            }else if (title.equals("第二时区")){
                title = "Second time";
            }else if (title.equals("遥控拍照")){
                title = "Camera";
            }else if (title.equals("查找手机")){
                title = "Find phone";
            }else if (title.equals("控制音乐")){
                title = "Music control";
            }else if (title.equals("记录位置")){
                title = "Location";
            }else if (title.equals("久坐提醒")){
                title = "Sedentary";
            }else if (title.equals("社交")){
                title = "Social";
            }else if (title.equals("爱心")){
                title = "Love";
            }
        }
        return title;
    }

    public static byte getScheRepeatByte(int repeat) {
        StringBuffer repeatByteStr = new StringBuffer();
        // Seven bit characters are built with the leftmost as the highest bit, then parsed in base
        // 2: repeat 2 sets the last character and gives 1, while 1 or any value outside 1–7 sets
        // the first and gives 64.
        repeatByteStr.append("0000000");
        if (repeat == 1)
            repeatByteStr.replace(0, 1, "1");// 星期日
        else if (repeat == 7)
            repeatByteStr.replace(1, 2, "1");// 星期六
        else if (repeat == 6)
            repeatByteStr.replace(2, 3, "1");// 星期五
        else if (repeat == 5)
            repeatByteStr.replace(3, 4, "1");// 星期四
        else if (repeat == 4)
            repeatByteStr.replace(4, 5, "1");// 星期三
        else if (repeat == 3)
            repeatByteStr.replace(5, 6, "1");// 星期二
        else if (repeat == 2)
            repeatByteStr.replace(6, 7, "1");// 星期一
        else
            repeatByteStr.replace(0, 1, "1");// 星期日
        return Integer.valueOf(Integer.parseInt(repeatByteStr.toString(), 2))
                .byteValue();
    }

    public static String getHMtime(long time,Locale locale2) {
        return getHM(time,locale2);
    }


    /**
     * 获取 xx天xx时xx分后
     *
     * @param time
     * @return String
     */
    public static String getHM(long time,Locale locale2) {
        // Chinese locales get the Chinese wording with its fixed suffix; all others get the
        // getHM_en form plus an English suffix.
        if (locale2.getLanguage().equals(Locale.CHINESE.getLanguage())){
            return getHM(time, "后，手表震动3次");
        }else {
            return getHM_en(time) + " the watch vibrates thrice";
        }
    }


    /**
     * 获取 xx天xx时xx分后
     *
     * @param time
     * @param text
     * @return String
     */
    public static String getHM(long time, String text) {
        StringBuffer value = new StringBuffer();
        // Milliseconds are split into whole days, hours and minutes, and seconds are dropped:
        // 90061000 gives 1天1小时1分钟. Zero parts are left out, and anything under a minute falls back
        // to a fixed 23-hour-59-minute text.
        long d = time / 86400000;
        time = time % 86400000;
        long hh = time / 3600000;
        time = time % 3600000;
        long mm = time / 60000;
        if (d > 0)
            value.append(d + "天");
        if (hh > 0)
            value.append(hh + "小时");
        if (mm > 0)
            value.append(mm + "分钟");
        if (d == 0 && hh == 0 && mm == 0)
            value.append("23小时59分钟");
        value.append(text);
        return value.toString();
    }



    public static String getHM_en(long time) {
        StringBuffer value = new StringBuffer();
        long d = time / 86400000;
        time = time % 86400000;
        long hh = time / 3600000;
        time = time % 3600000;
        long mm = time / 60000;
        // Uses the same breakdown as getHM with English units, so 90061000 gives "After 1 days 1
        // hours 1 minutes".
        value.append("After ");
        if (d > 0)
            value.append(d + " days ");
        if (hh > 0)
            value.append(hh + " hours ");
        if (mm > 0)
            value.append(mm + " minutes");
        if (d == 0 && hh == 0 && mm == 0) {
            value.append("23 hours 59 minutes");
        }
        return value.toString();

    }




    /**
     * 将七位重复字符串转换为逗号分隔的重复代码：
     * "1111111" 返回 "0"，"0000000" 返回 "9"，后五位全为 1 时以 "8" 代替。
     */
    public static String getAlarmRepeatString(String repeat) {
        if (repeat.equals("1111111")) {
            return "0";
        } else if (repeat.equals("0000000")) {
            return "9";
        } else {
            StringBuffer repeattimes = new StringBuffer();
            // When the last five characters are all 1, they are replaced by the single code 8,
            // followed by 1 and 7 if the first two are set: "1011111" gives "8,1".
            if (repeat.substring(2, 7).equals("11111")){
                repeattimes.append("8,");
                if (repeat.substring(0, 1).equals("1"))
                    repeattimes.append("1,");
                if (repeat.substring(1, 2).equals("1"))
                    repeattimes.append("7,");
            }else {
                // Otherwise each set character adds its own code, first to last mapping to 1, 7,
                // 6, 5, 4, 3, 2: "0111110" gives "7,6,5,4,3".
                if (repeat.substring(0, 1).equals("1"))
                    repeattimes.append("1,");
                if (repeat.substring(1, 2).equals("1"))
                    repeattimes.append("7,");
                if (repeat.substring(2, 3).equals("1"))
                    repeattimes.append("6,");
                if (repeat.substring(3, 4).equals("1"))
                    repeattimes.append("5,");
                if (repeat.substring(4, 5).equals("1"))
                    repeattimes.append("4,");
                if (repeat.substring(5, 6).equals("1"))
                    repeattimes.append("3,");
                if (repeat.substring(6, 7).equals("1"))
                    repeattimes.append("2,");
            }
            // Drops the trailing comma; the input must have at least seven characters or substring
            // throws.
            return repeattimes.toString().substring(0,repeattimes.length()- 1);
        }
    }

}
