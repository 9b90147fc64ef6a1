/*
 * Holds an exception and, for each report, sends it to reportIndexWithException only when the
 * report's specific-user flag is set; otherwise returns a chain that does nothing.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class SpecificUserExceptionReportLambda(private val gbException: GamebaseException?) : Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>> {
    /**
     * Flag false returns SpecificUserExceptionMapLambda, so the later map and string arguments are
     * dropped and nothing is reported.
     */
    override fun invoke(internalReport: GamebaseInternalReport): Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>> {
        // 특정 사용자가 아니면 아무것도 하지 않는 함수를 반환
        return if(internalReport.isUseFlagSpecificUser)
            reportIndexWithException(gbException)(internalReport)
        else
            SpecificUserExceptionMapLambda
    }
}
