package com.pridalio.android.gamebase.base.purchase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * The purchase module that GamebaseToastIap drives. The implementation is loaded by its class name
 * (see PurchasableFactory) and needs a no-argument constructor.
 */
interface GamebaseToastPurchasable {
    /**
     * The purchase calls take the store code each time rather than reading it from this
     * configuration.
     */
    fun init(gbIapConfiguration: GamebaseToastIapConfiguration)

    /**
     * Buys by item sequence number; the callback's receipt and exception may each be null.
     */
    fun purchase(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        gamebasePayload: JSONObject,
        callback: (receipt: PurchasableReceipt?, exception: GamebaseException?) -> Unit
    )

    /**
     * Buys by the store's item ID and the Gamebase product ID; developerPayload may be null.
     */
    fun purchase(
        activity: Activity,
        storeCode: String,
        marketItemId: String,
        gamebaseProductId: String,
        gamebasePayload: JSONObject,
        developerPayload: String?,
        callback: (receipt: PurchasableReceipt?, exception: GamebaseException?) -> Unit
    )

    fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        callback: (receiptList: List<PurchasableReceipt>?, exception: GamebaseException?) -> Unit
    )

    /**
     * Unlike the other requests, activity may be null here.
     */
    fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        callback: (receiptList: List<PurchasableReceipt>?, exception: GamebaseException?) -> Unit
    )

    /**
     * The callback gets the items the store knows (valid) and those only the IAP console has
     * (invalid).
     */
    fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: (consumableItemList: List<PurchasableItem>?, nonConsumableItemList: List<PurchasableItem>?, exception: GamebaseException?) -> Unit
    )
}
