/*
 * Takes only an exception and fills in the log level and stability-code function from it, leaving
 * a chain that takes the report, a map and three strings.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object GamebaseInternalReportReportIndexWithExceptionClosure :
    Function1<GamebaseException?, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>> {
    override fun invoke(e: GamebaseException?): Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>> {
        // getLogLevel and getStabilityCodeFuncWithException both receive the same e that
        // reportIndex gets.
        return reportIndex(e)(getLogLevel(e))(getStabilityCodeFuncWithException(e))
    }
}
