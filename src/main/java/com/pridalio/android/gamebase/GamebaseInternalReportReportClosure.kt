/*
 * Waits in steps of interval and adds each step to report.elapsedTime until shouldWaitMore returns
 * false, then runs runnable once. With interval 100, elapsedTime grows by 100 after each delay.
 */
package com.pridalio.android.gamebase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class GamebaseInternalReportReportClosure(
    private val interval: Long,
    private val report: GamebaseInternalReport,
    private val max: Long,
    private val runnable: Runnable
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(interval)
        do {
            report.elapsedTime += interval
        } while (GamebaseInternalReport.shouldWaitMore(report.initStatus.get(), report.elapsedTime, max)
                .also { if (it) delay(interval) })
        runnable.run()
    }
}
