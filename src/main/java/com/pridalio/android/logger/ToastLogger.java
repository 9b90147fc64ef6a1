package com.pridalio.android.logger;

import android.content.Context;

import com.pridalio.android.ToastLog;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.crash.CrashDataAdapter;
import com.pridalio.android.crash.ExceptionLog;
import com.pridalio.android.logger.api.ApiSettings;

import java.util.Map;

/**
 * Main class to the Toast Logger.
 */
public final class ToastLogger {

    private static final String TAG = "ToastLogger";

    /**
     * Both fields are guarded by the class lock. getHub is synchronized so other threads see the
     * hub set by initialize.
     */
    private static ToastLoggerHub core = null;
    private static boolean initialized = false;

    private ToastLogger() {
        // Do nothing.
    }

    /**
     * Initializes this Toast Logger component.
     * You can write logs via {@link #log(LogEntry)} method.
     *
     * @param configuration configuration data for initialization.
     * @throws IllegalStateException when it's not initialized yet by
     * {@link ToastSdk#initialize(Context)}.
     */
    public static synchronized void initialize(ToastLoggerConfiguration configuration) {
        // Checked before the repeat check, so calling this without the SDK always throws.
        if (!ToastSdk.isInitialized()) {
            throw new IllegalStateException("You must initialize the " +
                    "Toast SDK by calling ToastSdk.initialize(Context).");
        }
        // A repeat call keeps the first configuration and ignores the new one.
        if (initialized) {
            ToastLog.w(TAG, "ToastLogger has already been initialized.");
            return;
        }
        // This only turns debug mode on; it is never turned off here.
        if (ToastSdk.isDebugMode()) {
            ApiSettings.setDebugMode(true);
        }

        core = createHub(configuration);
        // Set only after createHub returns. If createHub throws, initialized stays false and
        // initialize can be called again.
        initialized = true;
        com.pridalio.android.stats.SdkStatsReporter.report(ToastSdk.getApplicationContext(), "l&c");
    }

    /**
     * Checks if this component is already initialized.
     *
     * @return true if initialized, otherwise false.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    private static ToastLoggerHub createHub(ToastLoggerConfiguration configuration) {
        // Uses the application context from ToastSdk, not any caller's context.
        Context appContext = ToastSdk.getApplicationContext();

        return new ToastLoggerHub(appContext,
                                  configuration.getProjectKey(),
                                  configuration.getServiceZone(),
                                  configuration.isEnabledCrashReporter());
    }

    //
    // Logging methods
    //

    /**
     * Logs a normal level debugging information with a format string and arguments.
     *
     * The format can be a literal string or it can contain
     * <a href="http://docs.oracle.com/javase/6/docs/api/java/util/Formatter.html#syntax">
     * format specifier</a>s, and the arguments will be inserted into the appropriate
     * position within the format string.
     *
     * @param format a format string.
     * @param args parameters for this format string.
     */
    public static void debug(String format, Object... args) {
        // String.format runs before the hub check and uses the default locale, so digits and
        // separators follow the device locale. A bad format throws IllegalFormatException here.
        write(LogLevel.DEBUG, String.format(format, args), null);
    }

    /**
     * Logs a normal level informational information with a format string and arguments.
     *
     * The format can be a literal string or it can contain
     * <a href="http://docs.oracle.com/javase/6/docs/api/java/util/Formatter.html#syntax">
     * format specifier</a>s, and the arguments will be inserted into the appropriate
     * position within the format string.
     *
     * @param format a format string.
     * @param args parameters for this format string.
     */
    public static void info(String format, Object... args) {
        write(LogLevel.INFO, String.format(format, args), null);
    }

    /**
     * Logs a normal level warning information with a format string and arguments.
     *
     * The format can be a literal string or it can contain
     * <a href="http://docs.oracle.com/javase/6/docs/api/java/util/Formatter.html#syntax">
     * format specifier</a>s, and the arguments will be inserted into the appropriate
     * position within the format string.
     *
     * @param format a format string.
     * @param args parameters for this format string.
     */
    public static void warn(String format, Object... args) {
        write(LogLevel.WARN, String.format(format, args), null);
    }

    /**
     * Logs a normal level error information with a format string and arguments.
     *
     * The format can be a literal string or it can contain
     * <a href="http://docs.oracle.com/javase/6/docs/api/java/util/Formatter.html#syntax">
     * format specifier</a>s, and the arguments will be inserted into the appropriate
     * position within the format string.
     *
     * @param format a format string.
     * @param args parameters for this format string.
     */
    public static void error(String format, Object... args) {
        write(LogLevel.ERROR, String.format(format, args), null);
    }

    /**
     * Logs a normal level fatal information with a format string and arguments.
     *
     * The format can be a literal string or it can contain
     * <a href="http://docs.oracle.com/javase/6/docs/api/java/util/Formatter.html#syntax">
     * format specifier</a>s, and the arguments will be inserted into the appropriate
     * position within the format string.
     *
     * @param format a format string.
     * @param args parameters for this format string.
     */
    public static void fatal(String format, Object... args) {
        write(LogLevel.FATAL, String.format(format, args), null);
    }

    /**
     * Logs a normal level debugging information with a message.
     *
     * @param message a log message.
     */
    public static void debug(String message) {
        // A null message is ignored by the builder and becomes an empty body.
        write(LogLevel.DEBUG, message, null);
    }

    /**
     * Logs a normal level informational information with a message.
     *
     * @param message a log message.
     */
    public static void info(String message) {
        write(LogLevel.INFO, message, null);
    }

    /**
     * Logs a normal level warning information with a message.
     *
     * @param message a log message.
     */
    public static void warn(String message) {
        write(LogLevel.WARN, message, null);
    }

    /**
     * Logs a normal level error information with a message.
     *
     * @param message a log message.
     */
    public static void error(String message) {
        write(LogLevel.ERROR, message, null);
    }

    /**
     * Logs a normal level fatal information with a message.
     *
     * @param message a log message.
     */
    public static void fatal(String message) {
        write(LogLevel.FATAL, message, null);
    }

    /**
     * Logs a normal level debugging information with a message and custom fields.
     *
     * @param message a log message.
     * @param userFields custom fields for this log.
     */
    public static void debug(String message, Map<String, Object> userFields) {
        // Null or empty userFields are ignored. A given map is held by the entry, not copied.
        write(LogLevel.DEBUG, message, userFields);
    }

    /**
     * Logs a normal level informational information with a message and custom fields.
     *
     * @param message a log message.
     * @param userFields custom fields for this log.
     */
    public static void info(String message, Map<String, Object> userFields) {
        write(LogLevel.INFO, message, userFields);
    }

    /**
     * Logs a normal level warning information with a message and custom fields.
     *
     * @param message a log message.
     * @param userFields custom fields for this log.
     */
    public static void warn(String message, Map<String, Object> userFields) {
        write(LogLevel.WARN, message, userFields);
    }

    /**
     * Logs a normal level error information with a message and custom fields.
     *
     * @param message a log message.
     * @param userFields custom fields for this log.
     */
    public static void error(String message, Map<String, Object> userFields) {
        write(LogLevel.ERROR, message, userFields);
    }

    /**
     * Logs a normal level fatal information with a message and custom fields.
     *
     * @param message a log message.
     * @param userFields custom fields for this log.
     */
    public static void fatal(String message, Map<String, Object> userFields) {
        write(LogLevel.FATAL, message, userFields);
    }

    private static void write(LogLevel logLevel, String message, Map<String, Object> userFields) {
        // The type is always NORMAL, with a fresh transaction id per call. createTime is taken in
        // build().
        LogEntry entry = LogEntry.newBuilder()
                .setLogLevel(logLevel)
                .setLogType(LogType.NORMAL)
                .setLogMessage(message)
                .setUserFields(userFields)
                .build();

        log(entry);
    }

    /**
     * Logs a prepared log data built through {@link LogEntry.Builder} class.
     *
     * @param entry a prepared log data.
     */
    public static void log(LogEntry entry) {
        // Throws IllegalStateException before initialize, like every method that goes through
        // getHub.
        getHub().log(entry);
    }

    /**
     * Makes a handled exception log with a message and throwable object.
     *
     * @param message a log message.
     * @param throwable the throwable object to be reported.
     */
    public static void report(String message, Throwable throwable) {
        // Same as the three-argument form with no user fields.
        report(message, throwable, null);
    }

    /**
     * Makes a handled exception log with a message, throwable and custom fields.
     *
     * @param message a log message.
     * @param throwable the throwable object to be reported.
     * @param userFields custom fields for this log.
     */
    public static void report(String message, Throwable throwable, Map<String, Object> userFields) {
        getHub().logException(LogType.HANDLED, message, throwable, userFields);
    }

    /**
     * Makes a handled exception log as specified in the {@link ExceptionLog} object.
     * {@link ExceptionLog.Builder} can be used to build the ExceptionLog object.
     *
     * @param log the ExceptionLog object to be reported.
     */
    public static void report(ExceptionLog log) {
        getHub().log(log);
    }

    /**
     * Sets a specified user field data which is common to all log data including crash log.
     *
     * @param key unique key of the field.
     * @param value an Object type of value.
     */
    public static void setUserField(String key, Object value) {
        getHub().setUserField(key, value);
    }

    /**
     * Sets a callback using the {@link ToastLoggerListener} protocol
     * to receive events of logging process.
     *
     * @param listener callback using the {@link ToastLoggerListener} protocol.
     */
    public static void setLoggerListener(ToastLoggerListener listener) {
        getHub().setListener(listener);
    }

    /**
     * Set callback using {@link CrashDataAdapter} protocol in order to collect some data
     * additional to crash log data.
     *
     * @param adapter callback using {@link CrashDataAdapter} protocol
     */
    public static void setCrashDataAdapter(CrashDataAdapter adapter) {
        getHub().setAdapter(adapter);
    }

    /**
     * The single place that enforces initialization for all logging and reporting calls.
     */
    private static synchronized ToastLoggerHub getHub() {
        if (core == null) {
            throw new IllegalStateException("You must initialize " +
                    "the Toast Logger by calling ToastLogger.initialize(ToastLoggerConfiguration).");
        }
        return core;
    }
}
