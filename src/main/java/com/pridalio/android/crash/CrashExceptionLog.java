package com.pridalio.android.crash;

import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * A crash log entry.
 */
public class CrashExceptionLog extends ExceptionLog {
    /**
     * Create a crash log entry.
     * 
     * @param logType The name of error type.
     * @param logMessage Message describing the error.
     * @param crashStyle The crash handling algorithm type.
     * @param crashSymbolMethod The crash decoding algorithm type.
     * @param crashDumpData The crash dump data.
     * @param transactionId A unique transaction ID.
     * @param sessionId The session ID, may be null.
     * @param userFields A set of user fields that will be added to the base fields.
     */
    protected CrashExceptionLog(String logType, String logMessage,
                                String crashStyle, String crashSymbolMethod,
                                String crashDumpData,
                                String transactionId,
                                String sessionId,
                                Map<String, Object> userFields) {
        // Fields go through ExceptionLog.Builder, and the level is always LogLevel.FATAL; no
        // parameter can change it.
        super(new ExceptionLog.Builder()
            .setLogType(logType)
            .setLogLevel(LogLevel.FATAL)
            .setLogMessage(logMessage)
            .setCrashStyle(crashStyle)
            .setCrashSymbolMethod(crashSymbolMethod)
            .setCrashDumpData(crashDumpData)
            .setSessionId(sessionId)
            .setTransactionId(transactionId)
            .setUserFields(userFields)
            .build()
        );
    }

    /**
     * Wraps an ExceptionLog that is already built, so none of the checks in this class's Builder
     * run on this path.
     */
    CrashExceptionLog(ExceptionLog exceptionLog) {
        super(exceptionLog);
    }

    /**
     * A builder used to create CrashExceptionLog object.
     */
    public static final class Builder {
        /**
         * Every field starts as null until its setter is called; build() checks all of them except
         * the session ID and the user fields.
         */
        private String logType;
        private String logMessage;
        private String crashStyle;
        private String crashSymbolMethod;
        private String crashDumpData;
        private String transactionId;
        /**
         * Optional: a crash outside an active session leaves this null, and the log still builds.
         */
        private String sessionId;
        /**
         * Optional as well; the map is kept as passed, not copied here.
         */
        private Map<String, Object> userFields;

        /**
         * Set name of error type.
         * 
         * @param logType Name of error type.
         * @return The Builder, for chaining multiple method calls.
         */
        public Builder setLogType(String logType) {
            this.logType = logType;
            return this;
        }

        /**
         * Set message of error content.
         * 
         * @param logMessage Message of error content.
         * @return The Builder, for chaining multiple method calls.
         */
        public Builder setLogMessage(String logMessage) {
            this.logMessage = logMessage;
            return this;
        }

        /**
         * Set type of crash handling algorithm.
         * 
         * @param crashStyle Type of crash handling algorithm.
         * @return The Builder, for chaining multiple method calls.
         */
        public Builder setCrashStyle(String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * Set type of crash decoding algorithm.
         * 
         * @param crashSymbolMethod Type of crash decoding algorithm.
         * @return The Builder, for chaining multiple method calls.
         */
        public Builder setCrashSymbolMethod(String crashSymbolMethod) {
            this.crashSymbolMethod = crashSymbolMethod;
            return this;
        }

        /**
         * Set crash dump data.
         * 
         * @param crashDumpData Crash dump data.
         * @return The Builder, for chaining multiple method calls.
         */
        public Builder setCrashDumpData(String crashDumpData) {
            this.crashDumpData = crashDumpData;
            return this;
        }

        /**
         * Set transaction id.
         *
         * @param transactionId The transaction id to associate with this log.
         * @return The Builder, for chaining multiple method calls.
         */
        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        /**
         * Set session ID.
         *
         * @param sessionId The session ID to associate with the log.
         * @return The Builder, for chaining multiple method calls.
         */
        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * Set a set of user fields that will be added to the base fields.
         * 
         * @param userFields The additional user fields.
         * @return The Builder, for chaining multiple method calls.
         */
        public Builder setUserFields(Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        /**
         * Create a new crash log entry. All required values are validated before creation.
         * 
         * @return The new crash log entry.
         */
        public CrashExceptionLog build() {
            // These six values must be non-null and non-empty before a log object is created. The
            // checks run in this order, so when several values are missing, the first failing
            // check gives the message.
            Validate.notNullOrEmpty(logType, "Log type cannot be null or empty.");
            Validate.notNullOrEmpty(logMessage, "Log message cannot be null or empty.");
            Validate.notNullOrEmpty(crashStyle, "Crash style cannot be null or empty.");
            Validate.notNullOrEmpty(crashSymbolMethod, "Crash symbol method cannot be null or empty.");
            Validate.notNullOrEmpty(crashDumpData, "Crash dump data cannot be null or empty.");
            Validate.notNullOrEmpty(transactionId, "Transaction ID cannot be null or empty.");
            // The argument order follows the constructor, with the transaction ID before the
            // session ID. This differs from the order of the setters, so keep the two lists
            // aligned.
            return new CrashExceptionLog(logType, logMessage, crashStyle, crashSymbolMethod,
                crashDumpData, transactionId, sessionId, userFields);
        }
    }
}
