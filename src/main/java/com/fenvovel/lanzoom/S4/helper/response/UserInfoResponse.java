/*
 * Callback interface receiving sex, height, body weight, age and oxygen as ints.
 */
package com.fenvovel.lanzoom.S4.helper.response;

public interface UserInfoResponse {

    void onUserInfo(int sex, int height, int bodyweight, int age, int oxygen);
}
