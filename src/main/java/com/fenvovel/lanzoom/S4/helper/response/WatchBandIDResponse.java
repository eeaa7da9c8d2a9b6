/*
 * Callback interface receiving a length, a correctInt value and a Bluetooth address string.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface WatchBandIDResponse {

    void onWatchBandID(int length, int correctInt, String backBleAdress);
}
