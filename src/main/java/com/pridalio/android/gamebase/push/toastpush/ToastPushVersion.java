/*
 * Holds the toast push module's version as one public string constant.
 */
package com.pridalio.android.gamebase.push.toastpush;

/**
 * Toast push version.
 */
public class ToastPushVersion {
    public static final String VERSION = "2.28.0";
}
