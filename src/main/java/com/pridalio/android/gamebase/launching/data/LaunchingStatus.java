package com.pridalio.android.gamebase.launching.data;

/**
 * Launching status: the code the popups and the status polling act on, and its message.
 */
public class LaunchingStatus {
    /**
     * 0 until it is filled from launching data.
     */
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
