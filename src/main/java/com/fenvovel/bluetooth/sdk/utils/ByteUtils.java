package com.fenvovel.bluetooth.sdk.utils;

import java.nio.charset.Charset;

public class ByteUtils {

    /**
     * Upper-case hex, two characters per byte and no separator; null gives "".
     */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    /**
     * 高位在前 (S4)
     */
    public static byte[] getIntToTwoChar(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] getIntToThirdChar(int value) {
        return new byte[]{(byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * 低位在前 (S2c)
     */
    public static byte[] getIntToTwoCharS2c(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] getIntToThirdCharS2c(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16)};
    }

    /**
     * The text's UTF-8 bytes; null gives an empty array.
     */
    public static byte[] stringTo16(String str) {
        return str == null ? new byte[0] : str.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Hex text back to the UTF-8 text it encodes, e.g. "4142" gives "AB".
     */
    public static String hexStringToByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
