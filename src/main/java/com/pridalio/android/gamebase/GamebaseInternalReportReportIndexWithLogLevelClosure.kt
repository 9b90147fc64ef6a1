/*
 * Builds a report chain for a log level the caller chooses, with no exception involved.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.logger.LogLevel

internal object GamebaseInternalReportReportIndexWithLogLevelClosure :
    Function1<LogLevel, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>> {
    override fun invoke(logLevel: LogLevel): Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>> {
        // null goes in the exception slot, and the plain getStabilityCodeFunc replaces the
        // exception-based one.
        return reportIndex(null)(logLevel)(getStabilityCodeFunc)
    }
}
