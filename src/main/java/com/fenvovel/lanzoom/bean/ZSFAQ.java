/*
 * One help entry with a question title and its answer content, both read-only.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 帮助问题
 */
public class ZSFAQ implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
