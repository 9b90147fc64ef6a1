/*
 * Keeps a set of upper-cased types and drops a log whose upper-cased type is in that set, so
 * "Crash" matches "CRASH". A log without a type passes.
 */
package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Drops logs whose type is one of the set types, compared without regard to case.
 */
public class LogTypeFilter extends LogFilter {
    private final Set<String> logTypes = new HashSet<>();

    public LogTypeFilter(boolean enabled) {
        super("LogTypeFilter", enabled);
    }

    public void setLogTypes(Collection<String> types) {
        // Each call replaces the whole set. A null collection leaves it empty, so every log
        // passes.
        logTypes.clear();
        if (types != null) {
            for (String type : types) {
                logTypes.add(type.toUpperCase());
            }
        }
    }

    @Override
    public int filter(LogData data) {
        String type = data.getLogType();
        return type != null && logTypes.contains(type.toUpperCase()) ? FILTERED : PASSED;
    }
}
