/*
 * Like the exception-only entry, but the caller supplies the log level after the exception, while
 * the stability-code function is still derived from the exception.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal object GamebaseInternalReportReportIndexWithLogLevelAndExceptionClosure :
    Function1<GamebaseException?, Function1<LogLevel, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>>> {
    override fun invoke(e: GamebaseException?): Function1<LogLevel, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>> {
        // The object holds no state; per-call state lives in the returned
        // LogLevelExceptionLevelLambda.
        return LogLevelExceptionLevelLambda(e)
    }
}
