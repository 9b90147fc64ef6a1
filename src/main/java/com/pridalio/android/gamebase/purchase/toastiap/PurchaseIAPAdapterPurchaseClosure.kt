/*
 * Finishes a purchase once the product lookup has produced a market item id or an error. When
 * invoked with an id, it builds flow params that carry the payload JSON as text and starts
 * ToastGbIap.purchase. The purchase result comes back asynchronously and goes to
 * onPurchaseResponse. The lookup-error branch, the in-progress branch and the purchase response
 * each clear the adapter's processing flag before reporting to callback, so the adapter can take a
 * new purchase afterwards.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.purchase.toastiap.util.toGamebaseException
import com.pridalio.android.gamebase.purchase.toastiap.util.toPurchasableReceipt
import com.pridalio.android.toastgb.iap.ToastGbIap
import com.pridalio.android.toastgb.iap.ToastGbIapPurchase
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseFlowParams
import com.pridalio.android.toastgb.iap.ToastGbIapResult
import com.pridalio.android.toastgb.iap.ToastGbInProgressException
import org.json.JSONObject

internal class PurchaseIAPAdapterPurchaseClosure(
    private val gamebasePayload: JSONObject,
    private val activity: Activity,
    private val storeCode: String,
    private val adapter: PurchaseIAPAdapter,
    private val callback: (PurchasableReceipt?, GamebaseException?) -> Unit
) :
    (String?, GamebaseException?) -> Unit {

    override fun invoke(marketItemId: String?, exception: GamebaseException?) {
        if (exception == null) {
            val purchaseFlowParams = ToastGbIapPurchaseFlowParams.newBuilder()
                .setProductId(marketItemId!!)
                .setGamebasePayload(gamebasePayload.toString())
                .build()

            try {
                ToastGbIap.purchase(
                    activity,
                    storeCode,
                    purchaseFlowParams
                ) { resultStoreCode, result, purchase ->
                    onPurchaseResponse(adapter, callback, resultStoreCode, result, purchase)
                }
            } catch (e: ToastGbInProgressException) {
                // The SDK refused to start because another purchase is running, so no response
                // will arrive for this request; the flag is cleared here and error code 4003 is
                // reported with the SDK exception as its cause.
                adapter.setProcessingPurchase(false)

                val error = GamebaseError.newError(
                    "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter",
                    GAMEBASE_PURCHASE_IN_PROGRESS_ERROR_CODE,
                    e
                )
                callback(null, error)
            }
        } else {
            adapter.setProcessingPurchase(false)
            callback(null, exception)
        }
    }

    companion object {
        /**
         * Success with a purchase yields a converted receipt. Success without a purchase yields
         * (null, null), so the caller sees neither receipt nor error. Failure is mapped by
         * toGamebaseException; for example, SDK code 1 becomes 4002.
         */
        private fun onPurchaseResponse(
            adapter: PurchaseIAPAdapter,
            callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
            storeCode: String, purchaseResult: ToastGbIapResult, purchase: ToastGbIapPurchase?
        ) {
            adapter.setProcessingPurchase(false)

            if (purchaseResult.isSuccess) {
                Logger.d(
                    PurchaseIAPAdapter.LOGTAG,
                    "purchase.onPurchaseResponse() is succeeded : $storeCode, $purchase"
                )

                if (purchase != null) {
                    callback(purchase.toPurchasableReceipt(), null)
                } else {
                    callback(null, null)
                }
            } else {
                val exception = purchaseResult.toGamebaseException(
                    "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
                )

                Logger.w(
                    PurchaseIAPAdapter.LOGTAG,
                    "purchase.onPurchaseResponse() is failed : $exception"
                )

                callback(null, exception)
            }
        }

        private const val GAMEBASE_PURCHASE_IN_PROGRESS_ERROR_CODE = 4003
    }
}
