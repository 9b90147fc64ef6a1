/*
 * Builds a purchase report stage from an exception. The same exception picks both the log level
 * and the stability code function before both are passed to reportIndex.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object GamebaseInternalReportReportPurchaseWithExceptionClosure :
    (GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit {

    override fun invoke(e: GamebaseException?): (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit =
        reportIndex(e)(getLogLevel(e))(getPurchaseStabilityCodeFuncWithException(e))
}
