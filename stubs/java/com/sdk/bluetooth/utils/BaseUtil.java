/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.utils;

import java.nio.charset.Charset;

public class BaseUtil {

    /** Lower-case hex, no separators; null for null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** The text's UTF-8 bytes (empty for null). */
    public static byte[] strToByteArray(String str) {
        return str == null ? new byte[0] : str.getBytes(Charset.forName("UTF-8"));
    }

    /** The low len bytes of value, most significant first. */
    public static byte[] intToByteArray(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[len - 1 - i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}
