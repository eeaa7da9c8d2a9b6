/*
 * Callback interface receiving a mode plus hour, minute, second and millisecond ints.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface CountDownAndTimerResponse {

    void onCountTimer(int mode, int hour, int minute, int second, int millisecond);
}
