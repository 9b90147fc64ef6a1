/*
 * Matches three crash-related log types by name, reporting those logs as filtered and every other
 * log as passed.
 */
package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogData;
import com.pridalio.android.logger.LogType;

/**
 * Drops crash and handled exception logs while crash logs are blocked.
 */
public class CrashLogFilter extends LogFilter {

    public CrashLogFilter(boolean blocked) {
        super("CrashLogFilter", blocked);
    }

    @Override
    public int filter(LogData data) {
        return isCrashType(data.getLogType()) ? FILTERED : PASSED;
    }

    static boolean isCrashType(String type) {
        // Matching ignores case, and a null type matches none of the three, so such a log passes.
        return LogType.CRASH.equalsIgnoreCase(type)
                || LogType.CRASH_FROM_INACTIVATED_STATE.equalsIgnoreCase(type)
                || LogType.HANDLED.equalsIgnoreCase(type);
    }
}
