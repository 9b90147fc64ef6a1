package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Tells what became of each log sent through the Gamebase logger.
 */
interface LoggerListener {
    fun onSuccess(logEntry: LogEntry)

    /**
     * logFilter names the filter that dropped the entry, so the entry was not sent.
     */
    fun onFilter(logEntry: LogEntry, logFilter: LogFilter)

    fun onSave(logEntry: LogEntry)

    fun onError(logEntry: LogEntry, exception: GamebaseException)
}
