/*
 * Appends the exception's outcome suffix to the body and passes it to
 * `getPurchaseStabilityCodeFunc`, so a failure with ("buy") gives "GB_IAP_BUY_ERR".
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class PurchaseStabilityCodeFuncWithExceptionLambda(private val gbException: GamebaseException?) : (String) -> ((String) -> String) {
    override fun invoke(stabilityBody: String): (String) -> String = getPurchaseStabilityCodeFunc("${stabilityBody}_${getStabilityCodeSuffixWithException(gbException)}")
}
