package com.pridalio.android.gamebase.toastlogger.data

/**
 * A log entry of the logger library as the Gamebase logger listener receives it: a copy of the
 * library's entry, whose text form is its JSON.
 */
class LogEntry(toastLogEntry: com.pridalio.android.logger.LogEntry) :
    com.pridalio.android.logger.LogEntry(toastLogEntry)
