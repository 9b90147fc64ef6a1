/*
 * Turns an outcome into a stability-code suffix: SUCCESS if Gamebase.isSuccess accepts the
 * exception, CANCELED if GamebaseError.isCanceled does, else FAILED.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

internal object GamebaseInternalReportGetStabilityCodeSuffixWithExceptionClosure : (GamebaseException?) -> String {
    override fun invoke(gbException: GamebaseException?): String = when {
        // Success is tested first, so it wins when both checks pass.
        Gamebase.isSuccess(gbException) -> "SUCCESS"
        GamebaseError.isCanceled(gbException) -> "CANCELED"
        else -> "FAILED"
    }
}
