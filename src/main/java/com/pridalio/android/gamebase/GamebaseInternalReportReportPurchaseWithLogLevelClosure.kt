/*
 * Builds a purchase report stage for a chosen log level. It passes no exception and the plain
 * purchase stability code function into reportIndex.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.logger.LogLevel

internal object GamebaseInternalReportReportPurchaseWithLogLevelClosure :
    (LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit {

    override fun invoke(logLevel: LogLevel): (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit =
        reportIndex(null)(logLevel)(getPurchaseStabilityCodeFunc)
}
