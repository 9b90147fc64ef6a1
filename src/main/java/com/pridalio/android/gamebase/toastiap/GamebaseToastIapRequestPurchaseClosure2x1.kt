/*
 * Starts a purchase of a product by its market item id and gamebase product id, with an optional
 * payload, as a suspend closure whose scope argument is unused. When the purchase completes,
 * notifyPurchase gets the gamebase product id and payload, with the item sequence left null. After
 * that, the receipt or exception goes to the optional callback.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.GamebaseCallbackUtil

import kotlinx.coroutines.CoroutineScope

internal class GamebaseToastIapRequestPurchaseClosure2x1(
    private val iap: GamebaseToastIap,
    private val activity: Activity,
    private val product: GamebaseToastIap.GamebaseProduct,
    private val payload: String?,
    private val gamebaseProductId: String?,
    private val callback: GamebaseDataCallback<PurchasableReceipt>?
) : suspend (CoroutineScope) -> Unit? {
    // Returns null when no purchasable is available.
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // Unlike the sequence-based purchase, a missing purchasable sends nothing to the callback,
        // and the caller only sees the null return.
        val purchasable = iap.purchasable ?: return null

        // Both product ids are asserted non-null, so a product missing either one throws
        // NullPointerException before any purchase starts.
        purchasable.purchase(
            activity,
            iap.storeCode,
            product.marketItemId!!,
            product.gamebaseProductId!!,
            iap.buildUserInfo(),
            payload,
            { purchasableReceipt: PurchasableReceipt?, gamebaseException: GamebaseException? ->
                iap.notifyPurchase(
                    iap.iapConfiguration.appKey,
                    iap.storeCode,
                    null,
                    gamebaseProductId,
                    payload,
                    purchasableReceipt,
                    gamebaseException
                )
                GamebaseCallbackUtil.sendResult(callback, purchasableReceipt, gamebaseException)
            })
        return Unit
    }
}
