package com.pridalio.android.gamebase.base.log;

import android.util.Log;

/**
 * The SDK's own log: writes to logcat the messages at or above the level set (the levels are
 * android.util.Log's: 2 verbose ... 6 error). The debug log is off by default (warnings and up).
 */
public final class Logger {
    /**
     * Messages below WARN are dropped until setLogLevel lowers the level.
     */
    private static volatile int logLevel = Log.WARN;
    private static volatile String messagePrefix = "";

    private Logger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Sets the prefix put before every tag of the named output (only "LogCat" exists).
     */
    public static void setMessagePrefix(String output, String prefix) {
        if ("LogCat".equals(output)) {
            // Null clears the prefix. Any output other than "LogCat" is ignored.
            messagePrefix = prefix == null ? "" : prefix;
        }
    }

    public static void v(String tag, String message) {
        log(Log.VERBOSE, tag, message, null);
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void i(String tag, String message, Throwable throwable) {
        log(Log.INFO, tag, message, throwable);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void e(String tag, String message, Throwable throwable) {
        log(Log.ERROR, tag, message, throwable);
    }

    private static void log(int priority, String tag, String message, Throwable throwable) {
        // Checked first, so a dropped message costs no string building.
        if (priority < logLevel) {
            return;
        }
        // A null message is written as "null".
        String text = String.valueOf(message);
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        String prefix = messagePrefix;
        // With the prefix "GB" and the tag "Auth", logcat shows the tag "GB-Auth".
        Log.println(priority, prefix.isEmpty() ? tag : prefix + "-" + tag, text);
    }
}
