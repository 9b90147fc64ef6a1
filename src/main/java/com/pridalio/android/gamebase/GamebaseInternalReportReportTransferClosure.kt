/*
 * Builds a transfer-account report stage. Once the exception, report and user fields are given, it
 * calls reportIndexWithException and fills its last two arguments with the fixed strings.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object GamebaseInternalReportReportTransferClosure :
    (GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> Unit {

    override fun invoke(gbException: GamebaseException?): (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> Unit =
        { internalReport: GamebaseInternalReport ->
            { userFields: Map<String, Any?> ->
                reportIndexWithException(gbException)(internalReport)(userFields)("Auth")("TransferAccount")
            }
        }
}
