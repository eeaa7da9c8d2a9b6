/*
 * Callback interface with a single argument-free notification of a location change.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface LocateResponse {

    void onLocateChanged();
}
