/*
 * Runs a purchase of one item, identified by a numeric sequence, as a suspend closure that ignores
 * its coroutine scope. It takes the purchasable from the given iap object and starts the purchase
 * with the store code and user info. When the purchase completes, it reports the outcome through
 * notifyPurchase and then hands it to the caller's callback.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.GamebaseCallbackUtil

import kotlinx.coroutines.CoroutineScope

internal class GamebaseToastIapRequestPurchaseClosure1x1(
    private val iap: GamebaseToastIap,
    private val activity: Activity,
    private val itemSeq: Long,
    private val callback: GamebaseDataCallback<PurchasableReceipt>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val purchasable = iap.purchasable
        // Without a purchasable, no purchase starts, and the callback gets a null receipt with the
        // shared purchasableNullError.
        if (purchasable == null) {
            GamebaseCallbackUtil.sendResult(callback, null, IapErrors.purchasableNullError)
        } else {
            purchasable.purchase(
                activity,
                iap.storeCode,
                itemSeq,
                iap.buildUserInfo(),
                { purchasableReceipt: PurchasableReceipt?, gamebaseException: GamebaseException? ->
                    iap.notifyPurchase(
                        iap.iapConfiguration.appKey,
                        iap.storeCode,
                        itemSeq,
                        null,
                        null,
                        purchasableReceipt,
                        gamebaseException
                    )
                    // This runs after notifyPurchase, so the outcome is reported before the caller
                    // sees it.
                    GamebaseCallbackUtil.sendResult(callback, purchasableReceipt, gamebaseException)
                })
        }
    }
}
