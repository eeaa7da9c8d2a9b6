/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: one reminder (type 7 alarm, 1 schedule; week as 7 binary digits). */
package com.sdk.bluetooth.bean;

public class RemindData {
    public int remind_id;
    public int remind_type;
    public int remind_time_hours;
    public int remind_time_minutes;
    public String remind_week;
    public int remind_set_ok;
}
