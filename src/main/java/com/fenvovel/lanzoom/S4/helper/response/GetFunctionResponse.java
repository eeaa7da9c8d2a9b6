/*
 * Callback interface receiving three int values: sleep, sedentary and countTime.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface GetFunctionResponse {

    void onGetFunction(int sleep, int sedentary, int countTime);
}
