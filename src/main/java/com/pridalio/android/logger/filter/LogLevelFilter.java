/*
 * Drops a log when its level ranks below the set level, which is DEBUG until setLevel changes it.
 * A log with no level always passes.
 */
package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogData;
import com.pridalio.android.logger.LogLevel;

/**
 * Drops logs whose level ranks below the set level.
 */
public class LogLevelFilter extends LogFilter {
    private LogLevel level = LogLevel.DEBUG;

    public LogLevelFilter(boolean enabled) {
        super("LogLevelFilter", enabled);
    }

    public void setLevel(LogLevel level) {
        // A null level is ignored, so the filter keeps its previous level.
        if (level != null) {
            this.level = level;
        }
    }

    @Override
    public int filter(LogData data) {
        LogLevel logLevel = data.getLogLevel();
        return logLevel != null && logLevel.isLessPriorityThan(level) ? FILTERED : PASSED;
    }
}
