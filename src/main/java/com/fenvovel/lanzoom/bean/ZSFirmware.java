/*
 * Firmware release info from the server: a version name, the package's download address and a
 * numeric id.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 固件版本
 */
public class ZSFirmware implements Serializable {
    private String version_name;
    private String pack_url;
    private int solid_id;

    public String getVersion_name() {
        return version_name;
    }

    public String getPack_url() {
        return pack_url;
    }

    public int getSolid_id() {
        return solid_id;
    }
}
