/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: scan and connect timeouts (ms). */
package com.sdk.bluetooth.manage;

public class TimeManager {
    private static final TimeManager INSTANCE = new TimeManager();
    private int scanTime = 15 * 1000;
    private int connectTime = 10 * 1000;

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    public void setScanTime(int scanTime) {
        this.scanTime = scanTime;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public int getConnectTime() {
        return connectTime;
    }
}
