package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogData;
import com.pridalio.android.logger.LogType;

/**
 * Drops every log that is not a crash, handled exception, session or network insights log, while
 * normal logs are blocked.
 */
public class NormalLogFilter extends LogFilter {

    public NormalLogFilter(boolean blocked) {
        // The blocked flag is stored as the enabled flag, so this filter only runs while normal
        // logs are blocked.
        super("NormalLogFilter", blocked);
    }

    @Override
    public int filter(LogData data) {
        String type = data.getLogType();
        // This works as an allow list: every type not named here is dropped.
        return CrashLogFilter.isCrashType(type)
                || LogType.SESSION.equalsIgnoreCase(type)
                || LogType.NETWORK_INSIGHTS.equalsIgnoreCase(type) ? PASSED : FILTERED;
    }
}
