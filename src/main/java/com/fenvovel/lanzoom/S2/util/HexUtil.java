/*
 * Converts between byte arrays and hex text, and formats integers as zero-padded hex or binary
 * strings. All encode overloads end in one method that takes a digit table, with lowercase as the
 * default. decodeHex reverses it two characters per byte and relies on toDigit to reject bad
 * characters. The remaining helpers are independent string formatters with no shared state.
 */
package com.fenvovel.lanzoom.S2.util;

/**
 * 字符工具类，用于进行相关的字符互转
 */
public class HexUtil {
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',};
    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',};

    /**
     * 将字节数组转为16进制字符数组
     *
     * @param data 带转换的字节数组
     * @return 转换后的字符数组
     */
    public static char[] encodeHex(final byte[] data) {
        return encodeHex(data, true);
    }

    /**
     * 将字节数组转为16进制字符数组
     *
     * @param data        带转换的字节数组
     * @param toLowerCase <code>true</code> 将字节转换为小写，否则是大写
     * @return 转换后的字符数组
     */
    public static char[] encodeHex(final byte[] data,
            final boolean toLowerCase) {
        return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * 将字节数组转换为16进制字符数组
     *
     * @param data     待转换的字节数组
     * @param toDigits 使用的16进制字符表
     * @return 转换后的字符数组
     */
    protected static char[] encodeHex(final byte[] data,
            final char[] toDigits) {
        final int l = data.length;
        // Each byte yields two characters, so the output is twice the input length, and an empty
        // array gives an empty result.
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the unsigned shift keeps sign extension out of the index: byte 0xA5
            // is -91, & 0xF0 gives 0xA0, >>> 4 gives 10, so 'a'; the low nibble then gives '5'.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * 将字节数组转换为16进制字符字符串
     *
     * @param data 待转换的字节数组
     * @return 转换后的字符串
     */
    public static String encodeHexStr(final byte[] data) {
        return encodeHexStr(data, true);
    }

    /**
     * 将字节数组转换为16进制字符字符串
     *
     * @param data        待转换的字节数组
     * @param toLowerCase <code>true</code> 将字节转换为小写，否则是大写
     * @return 转换后的字符串
     */
    public static String encodeHexStr(final byte[] data, boolean toLowerCase) {
        return encodeHexStr(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * 将字节数组转换为16进制字符字符串
     *
     * @param data     待转换的字节数组
     * @param toDigits 指定转换为大写还是小写
     * @return 转换后的字符串
     */
    protected static String encodeHexStr(final byte[] data, char[] toDigits) {
        return new String(encodeHex(data, toDigits));
    }

    /**
     * 将16进制字符转换为字节数组
     *
     * @param data 待转换的16进制字符数组
     * @return 转换后的字节数组
     */
    public static byte[] decodeHex(final char[] data) {
        final int len = data.length;
        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }
        final byte[] out = new byte[len >> 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            // The first character of each pair is the high nibble, so "1F" gives 1 << 4 | 15 = 31;
            // j is passed along so an error names the bad character's position.
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    /**
     * 将16进制转为数字
     *
     * @param ch    带转换的参数
     * @param index 字符数组中的起始位置
     * @return 转换后的数字
     */
    protected static int toDigit(char ch, int index) {
        // Character.digit accepts both upper- and lowercase a–f and returns -1 for anything else,
        // which becomes the exception below.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch
                    + " at index " + index);
        }
        return digit;
    }

    public static String hexString2binaryString(String hexString) {
        // Null or odd-length input returns null rather than throwing; a non-hex character still
        // throws NumberFormatException from parseInt.
        if (hexString == null || hexString.length() % 2 != 0)
            return null;
        String bString = "";
        String tmp;
        for (int i = 0; i < hexString.length(); i++) {
            // Each hex character becomes exactly four bits: the binary form is left-padded with
            // zeros and the last four are kept, so "a5" gives "10100101".
            tmp = "0000"
                    + Integer.toBinaryString(Integer.parseInt(hexString
                    .substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }

    /**
     * 十六进制字符串转换为至少4位的二进制字符串
     *
     * @param hexString
     * @return String
     */

    public static String hexToByte(String hexString) {
        // Pads to at least four binary digits without truncating: "3" gives "0011" and "1f" gives
        // "11111".
        int hex = Integer.parseInt(hexString, 16);
        String result = Integer.toBinaryString(hex);
        while (result.length() < 4) {
            result = "0" + result;
        }
        return result;
    }

    public static String hexToByte(int a) {
        // Lowercase hex of a, left-padded to at least four characters: 300 gives "012c"; larger
        // values keep all their digits, and negative ones give eight.
        String result = Integer.toHexString(a);
        while (result.length() < 4) {
            result = "0" + result;
        }
        return result;
    }

    public static String hexToOTAlenthByte(int a) {
        // Same padding to eight hex characters, so 300 gives "0000012c".
        String result = Integer.toHexString(a);
        while (result.length() < 8) {
            result = "0" + result;
        }
        return result;
    }

    public static String toHex(byte b) {
        // Masking with 0xFF reads the byte as 0–255, so a negative byte gives two characters, not
        // eight; a single digit is zero-padded, so 0x0A gives "0a".
        String result = Integer.toHexString(b & 0xFF);
        if (result.length() == 1) {
            result = '0' + result;
        }
        return result;
    }
}
