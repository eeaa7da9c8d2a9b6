/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: the values the last read replies brought (filled by the commands' parseReply). */
package com.sdk.bluetooth.manage;

public class GlobalVarManager {
    private static final GlobalVarManager INSTANCE = new GlobalVarManager();

    private String userId;
    private byte[] clientType;
    private byte[] getButtonFunc;
    private byte[] getSitRemind;
    private String softVersion;
    private int batteryPower;
    private int sex;
    private int height;
    private float weight;
    private int stepGoalsValue;
    private int remindCount;
    private int sportCount;

    public static GlobalVarManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public byte[] getClientType() {
        return clientType;
    }

    public void setClientType(byte[] clientType) {
        this.clientType = clientType;
    }

    public byte[] getGetButtonFunc() {
        return getButtonFunc;
    }

    public void setGetButtonFunc(byte[] getButtonFunc) {
        this.getButtonFunc = getButtonFunc;
    }

    public byte[] getGetSitRemind() {
        return getSitRemind;
    }

    public void setGetSitRemind(byte[] getSitRemind) {
        this.getSitRemind = getSitRemind;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public int getBatteryPower() {
        return batteryPower;
    }

    public void setBatteryPower(int batteryPower) {
        this.batteryPower = batteryPower;
    }

    public int getSex() {
        return sex;
    }

    public int getHeight() {
        return height;
    }

    /** kg */
    public float getWeight() {
        return weight;
    }

    public void setUserInfo(int sex, int height, float weight) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
    }

    public int getStepGoalsValue() {
        return stepGoalsValue;
    }

    public void setStepGoalsValue(int stepGoalsValue) {
        this.stepGoalsValue = stepGoalsValue;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public int getSportCount() {
        return sportCount;
    }

    public void setSportCount(int sportCount) {
        this.sportCount = sportCount;
    }
}
