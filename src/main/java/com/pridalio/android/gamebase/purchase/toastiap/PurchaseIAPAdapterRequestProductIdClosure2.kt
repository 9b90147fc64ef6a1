/*
 * Resolves the market item id for one itemSeq from a product-details response and passes it to the
 * next step through callback. Valid products are searched first. The invalid list is consulted
 * only to choose the error message, so both miss cases report error code 3 and differ only in
 * text. A failed details request forwards its exception unchanged.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

internal class PurchaseIAPAdapterRequestProductIdClosure2(private val callback: (String?, GamebaseException?) -> Unit, private val itemSeq: Long) :
    (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit {

    override fun invoke(
        products: List<PurchasableItem>?,
        invalidItems: List<PurchasableItem>?,
        e: GamebaseException?
    ) {
        if (e == null) {
            // find returns the first product whose itemSeq matches, so if a seq appears twice, the
            // later entries are ignored.
            val marketItemId: String? = products?.find {
                return@find it.itemSeq == itemSeq
            }?.marketItemId
            // An empty id counts as missing. For example, a valid product with itemSeq 5 and
            // marketItemId "" falls through to the invalid-list check.
            if (marketItemId.isNullOrEmpty().not()) {
                callback(marketItemId, null)
                return
            } else {
                val invalidMarketItemId = invalidItems?.find {
                    return@find it.itemSeq == itemSeq
                }?.marketItemId
                // A match in the invalid list names the rejected market id in the error text,
                // which helps tell an inactive product apart from an unknown seq.
                if (invalidMarketItemId.isNullOrEmpty().not()) {
                    val message = "${PurchaseIAPAdapter.LOGTAG}.requestProductId() failed invalidProduct : $invalidMarketItemId"
                    Logger.e(PurchaseIAPAdapter.LOGTAG, message)
                    val error = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter",
                        REQUEST_PRODUCT_ID_ERROR_CODE, message
                    )
                    callback(null, error)
                    return
                } else {
                    val message = "${PurchaseIAPAdapter.LOGTAG}.requestProductId() failed productId is not exist : $itemSeq"
                    Logger.e(PurchaseIAPAdapter.LOGTAG, message)
                    val error = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter",
                        REQUEST_PRODUCT_ID_ERROR_CODE, message
                    )
                    callback(null, error)
                    return
                }
            }
        } else {
            // The request itself failed, so neither list is inspected.
            Logger.e(
                PurchaseIAPAdapter.LOGTAG,
                "${PurchaseIAPAdapter.LOGTAG}.requestProductId() failed requestProductDetails : $e"
            )
            callback(null, e)
        }
    }

    companion object {
        private const val REQUEST_PRODUCT_ID_ERROR_CODE = 3
    }
}
