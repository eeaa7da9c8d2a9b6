/*
 * Callback interface receiving one string, packageMsg, for each notification.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface NotifyResponse {

    void onNotify(String packageMsg);
}
