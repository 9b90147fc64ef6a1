package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class GamebaseInternalReportGetStabilityCodeFuncWithExceptionClosure1x1(private val gbException: GamebaseException?) : (String) -> (String) -> String {
    /**
     * Appends the outcome suffix to the body, so "login" becomes "login_SUCC" before the
     * category is applied.
     */
    override fun invoke(stabilityBody: String): (String) -> String =
        getStabilityCodeFunc(stabilityBody + "_" + getStabilityCodeSuffixWithException(gbException))
}
