package com.pridalio.android.push.audit;

import android.content.Context;

import com.pridalio.android.ToastLog;
import com.pridalio.android.logger.LogLevel;

import java.util.Map;

/**
 * The SDK's internal audit log: each record (a tag such as "toast-push", a level, a message and
 * its fields) is written to the console log at the matching priority.
 */
public final class AuditLog {
    private static AuditLog instance;

    private AuditLog() {
    }

    /**
     * context is not used. One instance serves every caller for the life of the process.
     */
    public static synchronized AuditLog getInstance(Context context) {
        if (instance == null) {
            instance = new AuditLog();
        }
        return instance;
    }

    public void write(String tag, LogLevel level, String message, Map<String, Object> fields) {
        // Fields print through Map.toString, e.g. {code=3}. A null map prints as "null".
        String line = "[" + level + "] " + message + " " + fields;
        // Checks go from lowest priority up: below INFO logs as debug, below WARN as info, below
        // ERROR as warn, and the rest as error.
        if (level.isLessPriorityThan(LogLevel.INFO)) {
            ToastLog.d(tag, line);
        } else if (level.isLessPriorityThan(LogLevel.WARN)) {
            ToastLog.i(tag, line);
        } else if (level.isLessPriorityThan(LogLevel.ERROR)) {
            ToastLog.w(tag, line);
        } else {
            ToastLog.e(tag, line);
        }
    }
}
