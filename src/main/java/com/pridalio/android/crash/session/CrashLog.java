/*
 * CrashLogBuilder keeps only a message. Its build makes an ExceptionLog of type CRASH at level
 * FATAL, then wraps it through the copy constructor. The crash fields and session id stay unset.
 */
package com.pridalio.android.crash.session;

import com.pridalio.android.crash.ExceptionLog;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.LogType;

/**
 * A crash message from the crash session, logged at level FATAL.
 */
public class CrashLog extends ExceptionLog {

    private CrashLog(ExceptionLog exceptionLog) {
        super(exceptionLog);
    }

    public static final class CrashLogBuilder {
        private String message;

        public CrashLogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The message is null unless setMessage was called. It replaces the builder's empty
         * default, so ExceptionLog's non-null message check applies to it.
         */
        public CrashLog build() {
            return new CrashLog(new ExceptionLog.Builder()
                    .setLogType(LogType.CRASH)
                    .setLogLevel(LogLevel.FATAL)
                    .setLogMessage(message)
                    .build());
        }
    }
}
