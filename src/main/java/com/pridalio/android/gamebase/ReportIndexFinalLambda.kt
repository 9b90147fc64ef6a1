/*
 * Third step of the full index chain: with the exception and level already fixed, it takes the
 * stability-code function and builds the object that accepts the report.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class ReportIndexFinalLambda(private val gbException: GamebaseException?, private val logLevel: LogLevel) :
    Function1<Function1<String, Function1<String, String>>, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>> {
    override fun invoke(getStabilityCodeFunc: Function1<String, Function1<String, String>>): Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>> {
        // The arguments go in as function, exception, level, which differs from this class's own
        // constructor order.
        return GamebaseInternalReportReportIndexClosure1x1x1x1(getStabilityCodeFunc, gbException, logLevel)
    }
}
