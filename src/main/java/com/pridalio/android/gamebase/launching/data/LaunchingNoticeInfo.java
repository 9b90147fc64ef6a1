package com.pridalio.android.gamebase.launching.data;

/**
 * Launching notice: shown once by the notice popup, with a detail page when it has a URL.
 */
public class LaunchingNoticeInfo {
    String title;
    String message;
    String url;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Absent when there is no detail page; check it before opening one.
     */
    public String getUrl() {
        return url;
    }
}
