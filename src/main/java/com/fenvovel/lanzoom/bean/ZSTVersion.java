/*
 * Read-only description of an app release: a numeric version, a display name, lines of change
 * text, a package URL and hard_id. No member assigns a field, so each keeps its default, 0 or
 * null, unless set by reflection.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * App版本
 */
public class ZSTVersion implements Serializable {
    private int version_num;
    private String version_name;
    private List<String> content;
    private String pack_url;
    private int hard_id;

    public int getVersion_num() {
        return version_num;
    }

    public String getVersion_name() {
        return version_name;
    }

    public List<String> getContent() {
        return content;
    }

    public String getPack_url() {
        return pack_url;
    }

    public int getHard_id() {
        return hard_id;
    }
}
