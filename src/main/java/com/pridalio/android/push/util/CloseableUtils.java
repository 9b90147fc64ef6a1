/*
 * Closes a resource without throwing.
 */
package com.pridalio.android.push.util;

import com.pridalio.android.push.PushLog;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtils {
    private static final String TAG = CloseableUtils.class.getSimpleName();

    private CloseableUtils() {
    }

    /**
     * Does nothing for null; an IOException from close() is logged as a warning and swallowed.
     */
    public static void closeSafety(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                PushLog.w(TAG, "fail to close resource", e);
            }
        }
    }
}
