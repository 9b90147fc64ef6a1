/*
 * Second step of the full index chain: holds an exception and, given a log level, returns a step
 * that still waits for the stability-code function before taking the report.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class ReportIndexExceptionLambda(private val gbException: GamebaseException?) :
    Function1<LogLevel, Function1<Function1<String, Function1<String, String>>, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>>> {
    override fun invoke(logLevel: LogLevel): Function1<Function1<String, Function1<String, String>>, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>> {
        // Both captured values pass on unchanged; a null exception is not checked here.
        return ReportIndexFinalLambda(gbException, logLevel)
    }
}
