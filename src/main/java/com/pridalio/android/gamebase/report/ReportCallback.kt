package com.pridalio.android.gamebase.report

import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.base.Preconditions

/**
 * Registered with Preconditions: a broken API contract is reported as a wrong usage.
 */
internal class ReportCallback(private val internalReport: GamebaseInternalReport) : Preconditions.FailureListener {
    override fun onPreconditionFailed(funcName: String, e: RuntimeException) {
        // e.message is null for an exception built without a message, and it is passed on as it
        // is.
        internalReport.reportWrongUsage(funcName, e.message)
    }
}
