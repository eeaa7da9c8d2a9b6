/*
 * Callback interface receiving a watch type int and a firmware version string.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface WareResponse {

    void onWare(int watchType, String firwareVer);
}
