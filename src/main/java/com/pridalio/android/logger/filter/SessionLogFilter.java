/*
 * Drops a log whose type equals LogType.SESSION, ignoring case; a null type passes. The
 * constructor's blocked flag is stored as the enabled flag.
 */
package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogData;
import com.pridalio.android.logger.LogType;

/**
 * Drops session logs while session logs are blocked.
 */
public class SessionLogFilter extends LogFilter {

    public SessionLogFilter(boolean blocked) {
        super("SessionLogFilter", blocked);
    }

    @Override
    public int filter(LogData data) {
        return LogType.SESSION.equalsIgnoreCase(data.getLogType()) ? FILTERED : PASSED;
    }
}
