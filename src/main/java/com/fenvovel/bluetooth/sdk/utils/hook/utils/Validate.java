/*
 * Throws IllegalArgumentException, with its message built by String.format from message and obj,
 * when expression is false.
 */
package com.fenvovel.bluetooth.sdk.utils.hook.utils;

public class Validate {
    public static void isTrue(boolean expression, String message, Object... obj) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(message, obj));
        }
    }
}
