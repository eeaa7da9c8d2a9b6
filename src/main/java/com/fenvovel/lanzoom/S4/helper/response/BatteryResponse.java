/*
 * Callback interface receiving a new battery level as one int.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface BatteryResponse {

    void onBatteryChanged(int precentage);
}
