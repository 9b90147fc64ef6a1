/*
 * Takes a log level and returns, from a helper built on that level, the next curried stage, which
 * still needs a report, fields and three strings.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.logger.LogLevel

internal object GamebaseInternalReportReportIndexWithLogLevelToSpecificUserClosure :
    (LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit {

    override fun invoke(logLevel: LogLevel): (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit =
        GamebaseInternalReportReportIndexWithLogLevelToSpecificUserClosure1x1(logLevel)
}
