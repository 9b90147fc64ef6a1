package com.pridalio.android.logger.processor;

import com.pridalio.android.logger.LogData;

import java.util.Map;

/**
 * Adds fields to each log before it is filtered and sent.
 */
public interface LogProcessor {
    /**
     * @param data a copy of the log
     * @return the fields to merge into the log
     */
    Map<String, Object> process(LogData data);
}
