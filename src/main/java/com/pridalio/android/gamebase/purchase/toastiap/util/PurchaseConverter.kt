/*
 * Converts ToastGbIap SDK types into Gamebase purchase types. Products and purchases become
 * PurchasableItem and PurchasableReceipt by copying fields. Sequence strings are parsed into Long,
 * and the Gamebase product id is read from the purchase's JSON payload. Purchase results wrap the
 * converted receipt, and failed SDK results become a GamebaseException whose SDK code is mapped to
 * a Gamebase code. The JvmName annotation exposes these top-level functions to Java as static
 * methods of PurchaseConverter.
 */
@file:JvmName("PurchaseConverter")

package com.pridalio.android.gamebase.purchase.toastiap.util

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.data.PurchasableResult
import com.pridalio.android.toastgb.iap.ToastGbIapProduct
import com.pridalio.android.toastgb.iap.ToastGbIapPurchase
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseResult
import com.pridalio.android.toastgb.iap.ToastGbIapResult
import org.json.JSONObject

/**
 * Returns null for a null or empty payload, a payload without the gamebaseProductId key, or a
 * value that getString cannot read.
 */
fun extractGamebaseProductId(payload: String?): String? {
    if (payload.isNullOrEmpty()) {
        return null
    }

    // Unparseable text is replaced with an empty object, so it reaches the has check and yields
    // null instead of throwing.
    val jsonObject = try {
        JSONObject(payload)
    } catch (e: Exception) {
        JSONObject()
    }

    if (jsonObject.has(GAMEBASE_PRODUCT_ID)) {
        return try {
            jsonObject.getString(GAMEBASE_PRODUCT_ID)
        } catch (e: Exception) {
            null
        }
    } else {
        return null
    }
}

/**
 * Gives -1 when the string is not a valid Long. For example, "42" gives 42, while "abc" or ""
 * gives -1.
 */
fun String.parseItemSeq(): Long {
    return this.toLongOrNull() ?: -1L
}

fun ToastGbIapProduct.toPurchasableItem(): PurchasableItem {
    return PurchasableItem().apply {
        itemSeq = this@toPurchasableItem.productSeq.parseItemSeq()
        price = this@toPurchasableItem.price
        currency = this@toPurchasableItem.currency
        itemName = this@toPurchasableItem.productName
        marketItemId = this@toPurchasableItem.productId
        productType = this@toPurchasableItem.productType
        isActive = this@toPurchasableItem.isActive
        localizedPrice = this@toPurchasableItem.localizedPrice
        localizedTitle = this@toPurchasableItem.localizedTitle
        localizedDescription = this@toPurchasableItem.localizedDescription
    }
}

fun ToastGbIapPurchase.toPurchasableReceipt(): PurchasableReceipt {
    return PurchasableReceipt().apply {
        // Uses the same parsing as products, so a non-numeric productSequence gives -1 rather than
        // throwing.
        itemSeq = this@toPurchasableReceipt.productSequence.parseItemSeq()
        marketItemId = this@toPurchasableReceipt.productId
        gamebaseProductId = extractGamebaseProductId(this@toPurchasableReceipt.gamebasePayload)
        price = this@toPurchasableReceipt.price
        currency = this@toPurchasableReceipt.priceCurrencyCode
        paymentSeq = this@toPurchasableReceipt.paymentSequence
        purchaseToken = this@toPurchasableReceipt.accessToken
        productType = this@toPurchasableReceipt.productType
        paymentId = this@toPurchasableReceipt.paymentId
        originalPaymentId = this@toPurchasableReceipt.originalPaymentId
        payload = this@toPurchasableReceipt.developerPayload
        purchaseTime = this@toPurchasableReceipt.purchaseTime
        expiryTime = this@toPurchasableReceipt.expiryTime
        userId = this@toPurchasableReceipt.userId
        purchaseType = this@toPurchasableReceipt.purchaseType
    }
}

/**
 * When the result carries no purchase, the receipt field is null.
 */
fun ToastGbIapPurchaseResult.toPurchasableResult(): PurchasableResult {
    return PurchasableResult(this.code, this.message, this.cause, this.purchase?.toPurchasableReceipt())
}

/**
 * SDK code 1 maps to 4002, 106 maps to 4007, and any other code maps to 4201. The original code,
 * message and cause are kept in a nested GamebaseException with domain "ToastGbIap".
 */
fun ToastGbIapResult.toGamebaseException(domain: String): GamebaseException {
    return GamebaseError.newError(
        domain, when (code) {
            USER_CANCELED_CODE -> GAMEBASE_CANCEL_ERROR_CODE
            ALREADY_PURCHASED_CODE -> GAMEBASE_ALREADY_PURCHASED_ERROR_CODE
            else -> GAMEBASE_UNKNOWN_ERROR_CODE
        }, GamebaseException("ToastGbIap", this.code, this.message, this.cause)
    )
}

private const val GAMEBASE_PRODUCT_ID = "gamebaseProductId"
private const val USER_CANCELED_CODE = 1
private const val ALREADY_PURCHASED_CODE = 106
private const val GAMEBASE_CANCEL_ERROR_CODE = 4002
private const val GAMEBASE_ALREADY_PURCHASED_ERROR_CODE = 4007
private const val GAMEBASE_UNKNOWN_ERROR_CODE = 4201
