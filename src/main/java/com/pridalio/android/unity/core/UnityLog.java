/*
 * Forwards debug logging to ToastLog.d with the same tag and message.
 */
package com.pridalio.android.unity.core;

import com.pridalio.android.ToastLog;

public class UnityLog {

    public static void d(final String tag, final String message) {
        ToastLog.d(tag, message);
    }
}
