package com.fenvovel.lanzoom.S4.helper.response;

public interface CountDownAndTimerResponse {

    void onCountTimer(int status, int hour, int minute, int second, int mode);
}
