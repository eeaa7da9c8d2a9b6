package com.fenvovel.lanzoom.bean;

/**
 * An installed music app: appIcon is the name of a drawable, not a resource id.
 */
public class ZSAppInfo {

    private String appPackage;
    private String appIcon;
    private String appName;
    private String appClass;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppClass() {
        return appClass;
    }

    public void setAppClass(String appClass) {
        this.appClass = appClass;
    }
}
