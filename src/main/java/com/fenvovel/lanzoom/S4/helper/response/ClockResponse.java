/*
 * Callback interface receiving a list of FenvoVelAlarm entries per call.
 */
package com.fenvovel.lanzoom.S4.helper.response;

import com.fenvovel.lanzoom.bean.FenvoVelAlarm;

import java.util.List;

public interface ClockResponse {

    void onTimeAlarm(List<FenvoVelAlarm> timeAlarms);

}
