/*
 * Acts as a two-argument callback that takes a receipt list and an error, and on success forwards
 * at most one receipt, the promo receipt with the largest purchaseTime, to the event handler
 * manager. Failure, a null list, or a list with no promo receipts ends silently with no event.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage

/**
 * Sends the latest promotional (promo) receipt up to the game as a
 * "purchaseUpdated" event when the request succeeded.
 */
internal object GamebaseToastIapCompanionOnReceivedBroadcastClosure1x1x1 :
    (List<PurchasableReceipt>?, GamebaseException?) -> Unit {

    override fun invoke(receiptList: List<PurchasableReceipt>?, error: GamebaseException?) {
        sendLatestPromoPurchase(receiptList, error)
    }

    private fun sendLatestPromoPurchase(receiptList: List<PurchasableReceipt>?, error: GamebaseException?) {
        if (!Gamebase.isSuccess(error)) {
            return
        }

        // The filter matches purchaseType exactly against "Promo", and a null receiptList stays
        // null through the safe calls.
        val promoReceiptList = receiptList
            ?.filter { it.purchaseType == "Promo" }

        // maxByOrNull gives null for an empty list; with promo receipts at purchaseTime 100 and
        // 250 the one at 250 is chosen, and on a tie the first in list order wins.
        val newestPromoReceipt = promoReceiptList
            ?.maxByOrNull { it.purchaseTime }

        if (newestPromoReceipt != null) {
            GamebaseEventHandlerManager.sendEvent(
                GamebaseEventMessage(
                    "purchaseUpdated",
                    newestPromoReceipt.toJsonString()
                )
            )
        }
    }
}
