/*
 * Read-only holder for maintenance data: begin and end dates as strings and as long local values,
 * plus message, type codes, URL and timezone. Fields have getters only, so values are set from
 * within this package.
 */
package com.pridalio.android.gamebase.launching.data;

/**
 * Launching maintenance info.
 *
 */
public class LaunchingMaintenanceInfo {
    String beginDate;
    String endDate;
    /**
     * Primitive longs, so an unset value reads as 0 rather than null.
     */
    long localBeginDate;
    long localEndDate;
    String message;
    String typeCode;
    String url;

    String pageTypeCode;
    String timezone;

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getLocalBeginDate() {
        return localBeginDate;
    }

    public long getLocalEndDate() {
        return localEndDate;
    }

    public String getMessage() {
        return message;
    }

    public String getPageTypeCode() {
        return pageTypeCode;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getUrl() {
        return url;
    }
}
