/*
 * Holds a log level and, for each report, either forwards to the level-based chain or returns a
 * chain that does nothing, depending on the report's specific-user flag.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.logger.LogLevel

internal class GamebaseInternalReportReportIndexWithLogLevelToSpecificUserClosure1x1(private val logLevel: LogLevel) :
    Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>> {
    /**
     * Flag false returns LogLevelSpecificUserMapLambda, which drops the map, key, value and last
     * string.
     */
    override fun invoke(internalReport: GamebaseInternalReport): Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>> {
        // 특정 사용자가 아니면 아무것도 하지 않는 함수를 반환
        return if(internalReport.isUseFlagSpecificUser)
            // Flag true: the remaining arguments go to the chain from reportIndexWithLogLevel.
            reportIndexWithLogLevel(logLevel)(internalReport)
        else
            LogLevelSpecificUserMapLambda
    }
}
