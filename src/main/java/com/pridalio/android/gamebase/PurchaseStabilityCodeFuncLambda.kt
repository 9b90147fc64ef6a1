/*
 * Produces purchase stability codes: the category argument is ignored and the result is always
 * "GB_IAP_" plus the uppercased body.
 */
package com.pridalio.android.gamebase

internal class PurchaseStabilityCodeFuncLambda(private val stabilityBody: String) : (String) -> String {
    override fun invoke(ignored: String): String = "GB_IAP_$stabilityBody".uppercase()
}
