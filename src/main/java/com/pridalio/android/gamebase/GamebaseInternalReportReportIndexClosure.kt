/*
 * Starts the curried index-report chain: an exception, possibly null, is applied first, then a log
 * level, a stability-code function, the report, a map and three strings.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal object GamebaseInternalReportReportIndexClosure :
    Function1<GamebaseException?, Function1<LogLevel, Function1<Function1<String, Function1<String, String>>, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>>>> {
    override fun invoke(e: GamebaseException?): Function1<LogLevel, Function1<Function1<String, Function1<String, String>>, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>>> {
        // Each call captures e in a new object; null is kept as is, not rejected.
        return ReportIndexExceptionLambda(e)
    }
}
