/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: names of the watch's GATT attributes. */
package com.sdk.bluetooth.manage;

import java.util.HashMap;

public class SampleGattAttributes {
    public static final String ATT_UUID_AMOTA_SERVICE = "00002760-08c2-11e1-9073-0e8ac72e1001";
    public static final String ATT_UUID_AMOTA_RX = "00002760-08c2-11e1-9073-0e8ac72e0001";
    public static final String ATT_UUID_AMOTA_TX = "00002760-08c2-11e1-9073-0e8ac72e0002";

    private static final HashMap<String, String> attributes = new HashMap<>();

    static {
        attributes.put("00006006-0000-1000-8000-00805f9b34fb", "Watch Service");
        attributes.put("00008001-0000-1000-8000-00805f9b34fb", "Watch Command");
        attributes.put("00008002-0000-1000-8000-00805f9b34fb", "Watch Notify");
        attributes.put(ATT_UUID_AMOTA_SERVICE, "AMOTA Service");
        attributes.put(ATT_UUID_AMOTA_RX, "AMOTA RX");
        attributes.put(ATT_UUID_AMOTA_TX, "AMOTA TX");
    }

    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
