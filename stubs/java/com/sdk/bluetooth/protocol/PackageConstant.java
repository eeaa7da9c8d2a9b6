/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: the steps of PackRecevieHelper. */
package com.sdk.bluetooth.protocol;

public class PackageConstant {
    public static final int RECEVIE_ERROT = -1;
    public static final int RECEVIE_INIT = 0;
    public static final int RECEVIE_START = 1;
    public static final int RECEVIE_ING = 2;
    public static final int RECEVIE_END = 3;
}
