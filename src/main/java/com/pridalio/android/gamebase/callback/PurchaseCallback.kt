package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * A callback interface for purchase.
 *
 */
interface PurchaseCallback : ApiCallback {
    /**
     * @param iapAppKey IAP App Key
     * @param storeCode store code
     * @param itemSeq item sequence
     * @param gamebaseProductId Gamebase product ID
     * @param payload payload
     * @param purchasableReceipt purchase receipt
     * @param taaUserLevel user level
     * @param gbException Gamebase exception
     */
    fun onPurchase(
        iapAppKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        taaUserLevel: Int?,
        gbException: GamebaseException?
    )
}
