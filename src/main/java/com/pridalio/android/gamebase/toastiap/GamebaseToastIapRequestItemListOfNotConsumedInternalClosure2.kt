/*
 * Requests consumable purchases from a purchasable and storeCode fixed when the object was built,
 * not read from the iap at call time. It notifies the iap of each receipt and then hands the list
 * and the error straight to the optional callback.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlinx.coroutines.CoroutineScope

internal class GamebaseToastIapRequestItemListOfNotConsumedInternalClosure2(
    private val purchasable: GamebaseToastPurchasable?,
    private val activity: Activity,
    private val storeCode: String,
    private val callback: GamebaseDataCallback<List<PurchasableReceipt>>?,
    private val iap: GamebaseToastIap
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        if (purchasable == null) {
            // Yields null when there is no callback to notify
            return callback?.onCallback(
                null,
                IapErrors.purchasableNullError
            )
        }

        // The constructor's storeCode goes both to the request and to every notifyReceipt call.
        purchasable.requestConsumablePurchases(activity, storeCode) { receipts, error ->
            receipts?.forEach { receipt ->
                iap.notifyReceipt(storeCode, receipt, error)
            }
            callback?.onCallback(receipts, error)
        }
        // The returned value does not reflect the request's outcome, which reaches the caller only
        // through the callback.
        return Unit
    }
}
