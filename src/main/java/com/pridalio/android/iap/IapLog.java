/*
 * Thin static logger that forwards each debug, error, warning and info call, with its key, message
 * and throwable, unchanged to ToastLog.
 */
package com.pridalio.android.iap;

import com.pridalio.android.ToastLog;

public class IapLog {

    public static void d(String key, String msg) {
        ToastLog.d(key, msg);
    }

    public static void d(String key, String msg, Throwable tr) {
        ToastLog.d(key, msg, tr);
    }

    public static void e(String key, String msg) {
        ToastLog.e(key, msg);
    }

    public static void w(String key, String msg) {
        ToastLog.w(key, msg);
    }

    public static void i(String key, String msg) {
        ToastLog.i(key, msg);
    }
}
