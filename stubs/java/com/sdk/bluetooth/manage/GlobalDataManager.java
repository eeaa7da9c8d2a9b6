/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: the record lists the last read replies brought. */
package com.sdk.bluetooth.manage;

import com.sdk.bluetooth.bean.RemindData;
import com.sdk.bluetooth.bean.SportsData;

import java.util.List;

public class GlobalDataManager {
    private static final GlobalDataManager INSTANCE = new GlobalDataManager();

    private List<SportsData> sportsDatas;
    private List<RemindData> remindDatas;

    public static GlobalDataManager getInstance() {
        return INSTANCE;
    }

    public List<SportsData> getSportsDatas() {
        return sportsDatas;
    }

    public void setSportsDatas(List<SportsData> sportsDatas) {
        this.sportsDatas = sportsDatas;
    }

    public List<RemindData> getRemindDatas() {
        return remindDatas;
    }

    public void setRemindDatas(List<RemindData> remindDatas) {
        this.remindDatas = remindDatas;
    }
}
