/*
 * A log entry for exceptions. Builder starts with defaults: type HANDLED, level ERROR, an empty
 * message and a random transaction id. build checks the required values, creates the entry through
 * the LogEntry constructor, then writes the four crash fields into the entry's fields, but only
 * those that were set. The getters read those fields back by their LogFieldNames key and cast them
 * to String. The protected copy constructor lets subclasses such as ThrowableLog and CrashLog wrap
 * a built ExceptionLog.
 */
package com.pridalio.android.crash;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogFieldNames;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.LogType;
import com.pridalio.android.util.Validate;

import java.util.Map;
import java.util.UUID;

/**
 * A log of an exception: a log entry with the crash style, symbol method, dump data and session
 * id fields.
 */
public class ExceptionLog extends LogEntry {

    /**
     * Private, so a new log can only come from Builder.build.
     */
    private ExceptionLog(String logType, LogLevel logLevel, String logMessage, String transactionId,
                         Map<String, Object> userFields) {
        super(logType, logLevel, logMessage, transactionId, userFields);
    }

    /**
     * Copies through LogEntry's copy constructor. Subclasses use it to turn the result of
     * Builder.build into their own type.
     */
    protected ExceptionLog(ExceptionLog exceptionLog) {
        super(exceptionLog);
    }

    /**
     * A cast to String, so a non-String value stored under this key would throw
     * ClassCastException.
     */
    public String getCrashStyle() {
        return (String) getField(LogFieldNames.CRASH_STYLE);
    }

    public String getCrashSymbolMethod() {
        return (String) getField(LogFieldNames.SYM_METHOD);
    }

    public String getCrashDumpData() {
        return (String) getField(LogFieldNames.DMP_DATA);
    }

    public String getSessionId() {
        return (String) getField(LogFieldNames.SESSION_ID);
    }

    /**
     * Builds a handled exception log at level ERROR unless told otherwise; the crash fields are
     * optional.
     */
    public static class Builder {
        private String logType = LogType.HANDLED;
        private LogLevel logLevel = LogLevel.ERROR;
        /**
         * Empty rather than null, because build rejects a null message but accepts an empty one.
         */
        private String logMessage = "";
        private String crashStyle;
        private String crashSymbolMethod;
        private String crashDumpData;
        private String sessionId;
        /**
         * Made once per builder, so two build calls on the same builder give two logs with the
         * same transaction id unless setTransactionId is called in between.
         */
        private String transactionId = UUID.randomUUID().toString();
        private Map<String, Object> userFields;

        public Builder setLogType(String logType) {
            this.logType = logType;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setLogMessage(String logMessage) {
            this.logMessage = logMessage;
            return this;
        }

        public Builder setCrashStyle(String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        public Builder setCrashSymbolMethod(String crashSymbolMethod) {
            this.crashSymbolMethod = crashSymbolMethod;
            return this;
        }

        public Builder setCrashDumpData(String crashDumpData) {
            this.crashDumpData = crashDumpData;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setUserFields(Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        public ExceptionLog build() {
            // Only the type, level, message and transaction id are checked, and all four checks
            // run before any log is created. The crash fields and user fields may stay null; for
            // example, setLogMessage("") passes while setLogMessage(null) does not.
            Validate.notNullOrEmpty(logType, "Log type cannot be null or empty.");
            Validate.notNull(logLevel, "Log level cannot be null.");
            Validate.notNull(logMessage, "Log message cannot be null.");
            Validate.notNullOrEmpty(transactionId, "Log transaction id cannot be null or empty.");

            ExceptionLog log = new ExceptionLog(logType, logLevel, logMessage, transactionId, userFields);
            putIfSet(log, LogFieldNames.CRASH_STYLE, crashStyle);
            putIfSet(log, LogFieldNames.SYM_METHOD, crashSymbolMethod);
            putIfSet(log, LogFieldNames.DMP_DATA, crashDumpData);
            putIfSet(log, LogFieldNames.SESSION_ID, sessionId);
            return log;
        }

        /**
         * Skipping null keeps unset crash fields out of the entry rather than storing them as
         * null. Because of this, setting a field to null cannot remove it from a log.
         */
        private static void putIfSet(ExceptionLog log, String key, String value) {
            if (value != null) {
                log.setField(key, value);
            }
        }
    }
}
