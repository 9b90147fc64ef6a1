package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Drops a log whose type, level and body repeat those of a log seen less than the expire time ago.
 */
public class DuplicateLogFilter extends LogFilter {
    private final Map<String, Long> lastSeen = new HashMap<>();
    /**
     * Starts at 0. Every entry is then expired on the next call, so nothing is dropped until this
     * is set.
     */
    private long expireTime;

    public DuplicateLogFilter(boolean enabled) {
        super("DuplicateLogFilter", enabled);
    }

    /**
     * @param expireTime milliseconds during which a repeat is dropped
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public synchronized int filter(LogData data) {
        long now = System.currentTimeMillis();
        // The sweep on each call keeps the map to entries inside the window.
        for (Iterator<Long> it = lastSeen.values().iterator(); it.hasNext();) {
            if (now - it.next() >= expireTime) {
                it.remove();
            }
        }
        // Null parts appear as "null" in the key.
        String key = data.getLogType() + "|" + data.get("logLevel") + "|" + data.getBody();
        if (lastSeen.containsKey(key)) {
            // A dropped repeat does not refresh the time. With expireTime 1000 and logs at 0, 600
            // and 1100, only the one at 600 is dropped.
            return FILTERED;
        }
        lastSeen.put(key, now);
        return PASSED;
    }
}
