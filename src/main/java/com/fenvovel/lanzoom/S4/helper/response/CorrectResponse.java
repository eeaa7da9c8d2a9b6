/*
 * Callback interface with a single argument-free onCorrect notification.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface CorrectResponse {

    void onCorrect();
}
