/*
 * Wraps an ExceptionLog.Builder preset with crash style "android-java" and symbol method
 * "proguard". Its setters forward to that builder, and build converts the result into a
 * ThrowableLog through the copy constructor. This builder cannot change the level, so logs stay at
 * ERROR.
 */
package com.pridalio.android.crash;

import java.util.Map;

/**
 * A handled exception log whose dump is the reported throwable.
 */
public class ThrowableLog extends ExceptionLog {

    private ThrowableLog(ExceptionLog exceptionLog) {
        super(exceptionLog);
    }

    public static final class ExceptionLogBuilder {
        /**
         * There are no forwarding setters for the crash style or symbol method, so these presets
         * cannot be changed.
         */
        private final ExceptionLog.Builder builder = new ExceptionLog.Builder()
                .setCrashStyle("android-java")
                .setCrashSymbolMethod("proguard");

        public ExceptionLogBuilder setLogType(String logType) {
            builder.setLogType(logType);
            return this;
        }

        public ExceptionLogBuilder setLogMessage(String logMessage) {
            builder.setLogMessage(logMessage);
            return this;
        }

        /**
         * @param body the Base64 dump of the throwable
         */
        public ExceptionLogBuilder setBody(String body) {
            builder.setCrashDumpData(body);
            return this;
        }

        public ExceptionLogBuilder setSessionId(String sessionId) {
            builder.setSessionId(sessionId);
            return this;
        }

        public ExceptionLogBuilder setUserFields(Map<String, Object> userFields) {
            builder.setUserFields(userFields);
            return this;
        }

        /**
         * Each call reuses the same inner builder, so repeated builds share one transaction id and
         * any earlier setter values.
         */
        public ThrowableLog build() {
            return new ThrowableLog(builder.build());
        }
    }
}
