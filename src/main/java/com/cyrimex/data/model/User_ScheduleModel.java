/*
 * A plain bean for one schedule entry, with a getter and setter per field and no checks.
 */
package com.cyrimex.data.model;

/**
 * 日程：日期（时间戳）、提醒和状态
 */
public class User_ScheduleModel {

    /**
     * A long that starts at 0 when unset, unlike the two String fields, which start as null.
     */
    private long timestamp;
    private String warning;
    private String state;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
