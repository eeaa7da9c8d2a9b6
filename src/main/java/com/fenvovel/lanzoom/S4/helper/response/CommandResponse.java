/*
 * Callback interface reporting a command's outcome through separate success and failure methods.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface CommandResponse {

    void onSuccess();

    void onFail();
}
