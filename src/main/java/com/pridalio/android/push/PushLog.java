/*
 * Forwards push-module log calls at debug, info, warning and error levels to ToastLog with the
 * same tag and message.
 */
package com.pridalio.android.push;

import com.pridalio.android.ToastLog;

public class PushLog {

    public static void d(String tag, String message) {
        ToastLog.d(tag, message);
    }

    public static void e(String tag, String message) {
        ToastLog.e(tag, message);
    }

    public static void e(String tag, String message, Throwable cause) {
        // A null cause goes to the two-argument ToastLog overload instead of being passed along;
        // the warning variant below does the same.
        if (cause == null) {
            ToastLog.e(tag, message);
        } else {
            ToastLog.e(tag, message, cause);
        }
    }

    public static void w(String tag, String message) {
        ToastLog.w(tag, message);
    }

    public static void w(String tag, String message, Throwable cause) {
        if (cause == null) {
            ToastLog.w(tag, message);
        } else {
            ToastLog.w(tag, message, cause);
        }
    }

    public static void i(String tag, String message) {
        ToastLog.i(tag, message);
    }
}
