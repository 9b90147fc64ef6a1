/*
 * Second step of the exception-then-level chain: holds the exception and, given a level, passes
 * both, plus a stability-code function built from the exception, to reportIndex.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class LogLevelExceptionLevelLambda(private val gbException: GamebaseException?) :
    Function1<LogLevel, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>> {
    override fun invoke(logLevel: LogLevel): Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>> {
        // Only the level comes from the caller; the code function is derived from gbException.
        return reportIndex(gbException)(logLevel)(getStabilityCodeFuncWithException(gbException))
    }
}
