/*
 * Converts between a 7-bit alarm repeat mask and a comma-separated string of day codes, and
 * derives a Bluetooth address from the stored one. getAlarmRepeatString and getAlarmRepeatByte are
 * inverses on the codes "0" (every day), "9" (ring once), "8" (the five low bits), and the
 * single-day codes 1 to 7. getMacAdress relies on hexToByte to write back the last address byte as
 * two uppercase hex digits.
 */
package com.fenvovel.lanzoom.S2c.util;

import com.fenvovel.lanzoom.common.SPCommon;

public class Utils2c {


    /**
     * Mask position 0 (value 64) maps to code 1 and position 1 (32) maps to 7. Positions 2 to 6
     * (16 down to 1) map to 6, 5, 4, 3, 2. For example, 65 is "1000001", which gives "1,2", and 31
     * is "0011111", which gives "8".
     */
    public static String getAlarmRepeatString(int repeat) {
        String repeatstr = Integer.toBinaryString(repeat);
        while (repeatstr.length() < 7) {
            repeatstr = "0" + repeatstr;
        }
        // For an 8-bit value only the leading character is dropped, so 255 becomes "1111111" and
        // returns "0".
        if (repeatstr.length() > 7) {
            repeatstr = repeatstr.substring(1, repeatstr.length());
        }
        if (repeatstr.equals("1111111")) {
            return "0";
        } else if (repeatstr.equals("0000000")) {
            //单次响铃
            return "9";
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            // When the five low bits are all set, they collapse into the single code 8, and only
            // positions 0 and 1 are still listed one by one. For example, 95 is "1011111", which
            // gives "8,1,".
            if (repeatstr.substring(2, 7).equals("11111")) {
                stringBuffer.append("8,");
                if (repeatstr.substring(0, 1).equals("1")) {
                    stringBuffer.append("1,");
                }
                if (repeatstr.substring(1, 2).equals("1")) {
                    stringBuffer.append("7,");
                }
            } else {
                if (repeatstr.substring(0, 1).equals("1")) {
                    stringBuffer.append("1,");
                }
                if (repeatstr.substring(1, 2).equals("1")) {
                    stringBuffer.append("7,");
                }
                if (repeatstr.substring(2, 3).equals("1")) {
                    stringBuffer.append("6,");
                }
                if (repeatstr.substring(3, 4).equals("1")) {
                    stringBuffer.append("5,");
                }
                if (repeatstr.substring(4, 5).equals("1")) {
                    stringBuffer.append("4,");
                }
                if (repeatstr.substring(5, 6).equals("1")) {
                    stringBuffer.append("3,");
                }
                if (repeatstr.substring(6, 7).equals("1")) {
                    stringBuffer.append("2,");
                }
            }

            // Drops the trailing comma. The buffer has content here because a mask that is neither
            // all ones nor all zeros has at least one bit set.
            return stringBuffer.toString().substring(0, stringBuffer.length() - 1);
        }
    }

    /**
     * Rebuilds the mask from day codes. For example, "1,2" sets positions 0 and 6, giving
     * "1000001", which is 65. "8,7" gives "0111111", which is 63. Codes outside 1 to 8 are
     * ignored, and a non-numeric part makes Integer.valueOf throw NumberFormatException.
     */
    public static byte getAlarmRepeatByte(String repeat) {
        String alarm[] = repeat.split(",");
        StringBuffer stringBuffer = new StringBuffer("0000000");
        byte re = 0;
        // "0" means every day and returns all seven bits (127); "9" means ring once and returns 0
        // without parsing.
        if (repeat.equals("0")) {
            re = 127;
        } else if (repeat.equals("9")) {
            //单次响铃
            return re;
        } else {
            for (int j = 0; j < alarm.length; j++) {
                int num = Integer.valueOf(alarm[j]);
                //每个星期对应的数据
                if (num == 8) {
                    stringBuffer.replace(2, 7, "11111");
                } else if (num == 1) {
                    stringBuffer.replace(0, 1, "1");
                } else if (num == 7) {
                    stringBuffer.replace(1, 2, "1");
                } else if (num == 6) {
                    stringBuffer.replace(2, 3, "1");
                } else if (num == 5) {
                    stringBuffer.replace(3, 4, "1");
                } else if (num == 4) {
                    stringBuffer.replace(4, 5, "1");
                } else if (num == 3) {
                    stringBuffer.replace(5, 6, "1");
                } else if (num == 2) {
                    stringBuffer.replace(6, 7, "1");
                }

            }
            re = Integer.valueOf(Integer.parseInt(stringBuffer.toString(), 2)).byteValue();

        }
        return re;
    }

    /**
     * Requires a stored address whose last colon-separated part is hex. Adds one to that last byte
     * and replaces the final two characters. There is no carry into the previous byte, so a last
     * byte of FF becomes 00 (256 is "100" in hex, whose last two digits are "00").
     */
    public static String getMacAdress() {
        String macAdress = SPCommon.newInstance().getBleAdress();
        //获取mac地址的最后一个字节
        String[] macArry = macAdress.split(":");
        int lastAdress = Integer.parseInt(macArry[macArry.length - 1], 16) + 1;
        String str = macAdress.substring(0, macAdress.length() - 2) + hexToByte(lastAdress);
        return str;
    }


    /**
     * Uppercase hex, padded or cut to the last two digits. For example, 10 gives "0A" and 256
     * gives "00". A negative value prints eight F digits, which gives "FF".
     */
    public static String hexToByte(int value) {
        String result = Integer.toHexString(value).toUpperCase();
        if (result.length() < 2) {
            result = "0" + result;
        } else if (result.length() > 2) {
            result = result.substring(result.length() - 2, result.length());
        }
        return result;
    }
}
