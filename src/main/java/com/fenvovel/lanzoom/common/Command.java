/*
 * Holds the service base URL, overridable through a system property, and turns a project type into
 * a string code.
 */
package com.fenvovel.lanzoom.common;

public class Command {
    public static  String HTTPS = System.getProperty("lanzoom.baseUrl", "https://code.vendor.example/");

    //项目类型
    public static String getProjectType(int Type){
        // Saved watch types 2, 3 and 4 replace Type with 10, 11 and 12; any other saved type keeps
        // Type, so an argument of 5 returns "5".
        if (SPCommon.newInstance().getWatchType()!=1) {
            if (SPCommon.newInstance().getWatchType() == 2) {
                Type = 10;
            } else if (SPCommon.newInstance().getWatchType() == 3) {
                Type = 11;
            } else if (SPCommon.newInstance().getWatchType() == 4) {
                Type = 12;
            }
        }
        return Type+"";
    }
}
