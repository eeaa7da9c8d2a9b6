/*
 * Callback interface receiving a shake count as a single int.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface ShakeCountResponse {

    void onShakeCount(int shakeCount);
}
