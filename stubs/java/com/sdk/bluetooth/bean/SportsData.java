/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: one sport record (time in seconds). */
package com.sdk.bluetooth.bean;

public class SportsData {
    public int sport_time_stamp;
    public int sport_steps;
    public int sport_cal;
    public int sport_energy;
}
