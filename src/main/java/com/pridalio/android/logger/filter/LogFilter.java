package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogData;

/**
 * A rule the log queue applies to each log before sending; a disabled filter is skipped.
 */
public abstract class LogFilter {
    /**
     * Result of {@link #filter(LogData)} for a log that must be dropped.
     */
    public static final int FILTERED = 1;
    /**
     * Result of {@link #filter(LogData)} for a log that goes on.
     */
    public static final int PASSED = 0;

    private final String name;
    /**
     * Set once in the constructor with no setter, so turning a filter on or off means building a
     * new instance.
     */
    private final boolean enabled;

    /**
     * Subclasses pass a fixed name and the flag the queue checks before it calls filter.
     */
    protected LogFilter(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param data a copy of the log
     * @return {@link #FILTERED} to drop the log, otherwise {@link #PASSED}
     */
    public abstract int filter(LogData data);
}
