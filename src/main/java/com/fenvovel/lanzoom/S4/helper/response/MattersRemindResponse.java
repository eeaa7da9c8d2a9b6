/*
 * Callback interface receiving a list of ZSSchedulerInfo entries in one call.
 */
package com.fenvovel.lanzoom.S4.helper.response;

import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;

import java.util.List;

public interface MattersRemindResponse {

    void onMattersRemind(List<ZSSchedulerInfo> schedulerInfos);
}
