/*
 * Callback interface receiving a countdown type and a second count as ints.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface CountDownResponse {

    void onCountDown(int type, int second);
}
