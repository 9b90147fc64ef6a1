/*
 * Holds the fixed GamebaseException values the toast IAP code reports, each built once when the
 * object is first accessed and shared by every use.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

object IapErrors {
    val purchasableNullError: GamebaseException = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.toastiap.GamebaseToastIap",
        4001,
        "'purchasable' is null"
    )

    val webSocketResponseNullError: GamebaseException = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.toastiap.GamebaseToastIap",
        4999,
        "webSocket response is null"
    )

    /**
     * This uses the same code 4001 as purchasableNullError, so only the appended message tells the
     * two apart.
     */
    val webSocketNullError: GamebaseException = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.toastiap.GamebaseToastIap",
        4001,
        "'webSocket' is null"
    )
}
