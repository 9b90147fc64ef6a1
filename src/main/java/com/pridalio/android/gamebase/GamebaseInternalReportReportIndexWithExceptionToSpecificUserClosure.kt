/*
 * Entry for exception reports that go out only for a report flagged as a specific user; the
 * exception is captured now, and the flag is checked once the report is applied.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object GamebaseInternalReportReportIndexWithExceptionToSpecificUserClosure :
    Function1<GamebaseException?, Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>>> {
    override fun invoke(e: GamebaseException?): Function1<GamebaseInternalReport, Function1<Map<String, Any?>, Function1<String, Function1<String?, Function1<String, Unit>>>>> {
        // The flag check is deferred, because the report is not known yet;
        // SpecificUserExceptionReportLambda reads it later.
        return SpecificUserExceptionReportLambda(e)
    }
}
