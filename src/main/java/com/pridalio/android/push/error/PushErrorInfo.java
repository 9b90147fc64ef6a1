package com.pridalio.android.push.error;

/**
 * An error's code, message and cause, as ToastPushException takes them.
 */
public interface PushErrorInfo {

    int getCode();

    /**
     * getMessage and getCause share Throwable's names, so an exception class can implement this
     * interface.
     */
    String getMessage();

    Throwable getCause();
}
