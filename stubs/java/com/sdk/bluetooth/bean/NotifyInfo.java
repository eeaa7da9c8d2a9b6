/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.bean;

public class NotifyInfo {
    private final String userName;
    private final String userPhoneNum;
    private final String userEmail;

    public NotifyInfo(String userName, String userPhoneNum, String userEmail) {
        this.userName = userName;
        this.userPhoneNum = userPhoneNum;
        this.userEmail = userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
