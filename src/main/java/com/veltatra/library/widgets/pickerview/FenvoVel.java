package com.veltatra.library.widgets.pickerview;

/**
 * One day of a date list: its time in milliseconds and its text.
 */
public class FenvoVel {
    private Long time;
    private String date;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
