/*
 * Validates arguments before they reach the shared ToastLoggerBridge.INSTANCE; each static method
 * either forwards its input or logs a warning through Logger and returns, with nothing reported
 * back to the caller. initialize needs a context, a configuration and a non-empty app key, and the
 * field and listener setters reject null or empty input. log and logWithUserFields share one path
 * that always gives the bridge a non-null field map, while logFormatted builds its message with
 * String.format and sends an empty map.
 */
package com.pridalio.android.gamebase.toastlogger;

import android.content.Context;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

public class ToastLoggerChecker {

    public static void initialize(final Context context, final LoggerConfiguration loggerConfiguration) {
        if (context == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "initialize() failed : context is null");
            return;
        }

        if (loggerConfiguration == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "initialize() failed : loggerConfiguration is null");
            return;
        }

        // The app key is read from the configuration and checked here, so a configuration whose
        // key is null or empty never reaches the bridge.
        String appKey = loggerConfiguration.getAppKey();
        if (appKey == null || appKey.equals("")) {
            Logger.w("GamebaseToastLoggerNullChecker", "initialize() failed : appKey is not exist.");
            return;
        }

        ToastLoggerBridge.INSTANCE.initialize(context, loggerConfiguration);
    }

    /**
     * A field name must be non-null and non-empty and the value non-null; beyond that the value is
     * passed as any Object, so its type is left to the bridge.
     */
    public static void setUserField(final String field, final Object value) {
        if (field == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setUserField() failed : field is null");
            return;
        }

        if (field.equals("")) {
            Logger.w("GamebaseToastLoggerNullChecker", "setUserField() failed : field is empty");
            return;
        }

        if (value == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setUserField() failed : value is null");
            return;
        }

        ToastLoggerBridge.INSTANCE.setUserField(field, value);
    }

    public static void setLoggerListener(final LoggerListener listener) {
        if (listener == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setLoggerListener() failed : listener is null");
            return;
        }

        ToastLoggerBridge.INSTANCE.setLoggerListener(listener);
    }

    public static void setCrashListener(final CrashListener listener) {
        if (listener == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setCrashListener() failed : listener is null");
            return;
        }

        ToastLoggerBridge.INSTANCE.setCrashListener(listener);
    }

    /**
     * Formatting happens inside the try so that a bad pattern is caught here: format "%d" with
     * argument "x" throws in String.format, and the catch turns that, or any exception from the
     * bridge call, into a printed stack trace and a warning instead of a crash.
     */
    public static void logFormatted(final LogLevel logLevel, final String format, final Object... args) {
        if (format == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "log(" + logLevel.name() + ") failed : format is null");
            return;
        }

        try {
            String formattedMessage = String.format(format, args);
            ToastLoggerBridge.INSTANCE.log(logLevel, formattedMessage, new HashMap<String, String>());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseToastLoggerNullChecker", "log(" + logLevel.name() + ") failed. Exception occurred from String.format(...) : " + e.getMessage());
        }
    }

    /**
     * Passes null fields, which logWithUserFields replaces with an empty map before calling the
     * bridge.
     */
    public static void log(final LogLevel logLevel, final String message) {
        logWithUserFields(logLevel, message, null);
    }

    public static void logWithUserFields(final LogLevel logLevel, final String message, final Map<String, String> customFields) {
        // Both a null and an empty message stop here with a warning.
        if (message == null || message.equals("")) {
            Logger.w("GamebaseToastLoggerNullChecker", "log(" + logLevel.name() + ") failed : message is null");
            return;
        }

        Map<String, String> fields = customFields;
        // A null map becomes an empty one, so the bridge always receives a non-null map.
        if (customFields == null) {
            fields = new HashMap<>();
        } else if (customFields.containsKey(null) || customFields.containsValue(null)) {
            // Drop null keys and replace null values with "null"
            Map<String, String> nonNullFields = new HashMap<>();
            // Copying happens only when a null key or value is present; otherwise the caller's map
            // is forwarded unchanged. Example: {"a": null, null: "b", "c": "d"} becomes {"a":
            // "null", "c": "d"}.
            for (String key : customFields.keySet()) {
                if (key == null) {
                    continue;
                }

                String value = customFields.get(key);
                if (value == null) {
                    value = "null";
                }

                nonNullFields.put(key, value);
            }

            fields = nonNullFields;
        }

        ToastLoggerBridge.INSTANCE.log(logLevel, message, fields);
    }
}
