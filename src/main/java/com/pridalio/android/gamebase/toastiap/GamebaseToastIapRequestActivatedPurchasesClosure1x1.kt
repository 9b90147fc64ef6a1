/*
 * Runs as a suspend block that asks the iap's purchasable for activated purchases with the iap's
 * storeCode. It reports each returned receipt to the iap and then passes the whole list and the
 * error to the optional callback.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.GamebaseCallbackUtil
import kotlinx.coroutines.CoroutineScope

internal class GamebaseToastIapRequestActivatedPurchasesClosure1x1(
    private val iap: GamebaseToastIap,
    private val activity: Activity,
    private val callback: GamebaseDataCallback<List<PurchasableReceipt>>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val purchasable = iap.purchasable

        // Without a purchasable no request is made, and the callback gets only the
        // null-purchasable error.
        if (purchasable == null) {
            GamebaseCallbackUtil.sendResult(callback, null, IapErrors.purchasableNullError)
            return
        }

        // notifyReceipt runs for every receipt, sharing the one error, before the callback sees
        // the list.
        purchasable.requestActivatedPurchases(activity, iap.storeCode) { receipts, error ->
            receipts?.forEach { receipt ->
                iap.notifyReceipt(iap.storeCode, receipt, error)
            }
            GamebaseCallbackUtil.sendResult(callback, receipts, error)
        }
    }
}
