/*
 * Contract for a logger. For each of five levels it has three overloads: a format string with
 * arguments, a plain message, or a message with user fields. It also has log for a prebuilt
 * LogEntry, a method to set a shared user field and a way to attach one listener.
 */
package com.pridalio.android.logger;

import com.pridalio.android.logger.filter.LogFilter;

import java.util.Map;

public interface Logger {

    /**
     * Each callback receives the logger and the entry concerned; onError also gets the exception
     * and onFilter the filter involved.
     */
    interface LoggerListener {
        void onSave(Logger logger, LogEntry entry);
        void onSuccess(Logger logger, LogEntry entry);
        void onError(Logger logger, LogEntry entry, Exception e);
        void onFilter(Logger logger, LogEntry entry, LogFilter filter);
    }

    void debug(String type, String format, Object... args);
    void info(String type, String format, Object... args);
    void warn(String type, String format, Object... args);
    void error(String type, String format, Object... args);
    void fatal(String type, String format, Object... args);

    void debug(String type, String message);
    void info(String type, String message);
    void warn(String type, String message);
    void error(String type, String message);
    void fatal(String type, String message);

    void debug(String type, String message, Map<String, Object> userFields);
    void info(String type, String message, Map<String, Object> userFields);
    void warn(String type, String message, Map<String, Object> userFields);
    void error(String type, String message, Map<String, Object> userFields);
    void fatal(String type, String message, Map<String, Object> userFields);

    void log(LogEntry entry);

    void setUserField(String key, Object value);

    void setListener(LoggerListener listener);
}
