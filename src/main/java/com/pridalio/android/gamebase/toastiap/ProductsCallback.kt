/*
 * Bridges the websocket reply for a product-list request into a suspended coroutine, resuming the
 * stored continuation once on each path through onResponse. A successful reply is parsed into
 * valid and invalid product lists, which are kept or merged according to the RequestItemType.
 * Failures resume with a null list and an error taken from the transport, from the fixed
 * null-response error, or from the reply with the request's error code.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.ResultPair
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.websocket.WebSocketClient
import com.pridalio.android.gamebase.protocol.purchase.GamebaseProductsRequest
import com.pridalio.android.gamebase.websocket.ApiResponse
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ProductsCallback(
    private val type: GamebaseToastIap.RequestItemType,
    private val continuation: Continuation<ResultPair<List<GamebaseToastIap.GamebaseProduct>, GamebaseException>>,
    private val request: GamebaseProductsRequest
) : GamebaseApiCallback {
    override fun onResponse(client: WebSocketClient, response: ApiResponse?, error: GamebaseException?) {
        Logger.v("GamebaseToastIap", "getGamebaseProducts($type) : $response")

        // A transport error takes precedence over any response content.
        if (!Gamebase.isSuccess(error)) {
            continuation.resume(ResultPair(null, error))
            return
        }

        if (response == null) {
            continuation.resume(ResultPair(null, IapErrors.webSocketResponseNullError))
            return
        }

        if (response.isSuccessful()) {
            val productListResponse = GamebaseToastIap.GamebaseProductListResponse.from(response.toString())
            // A body that fails to parse yields an empty list rather than null, so a successful
            // result here always carries a list.
            val products = when (type) {
                GamebaseToastIap.RequestItemType.ONLY_VALID -> {
                    productListResponse?.products ?: emptyList()
                }
                // ALL appends invalid products after valid ones, so 3 valid and 2 invalid give a
                // list of 5 with the valid ones first and no deduplication.
                GamebaseToastIap.RequestItemType.ALL -> {
                    (productListResponse?.products ?: emptyList()) +
                        (productListResponse?.invalidProducts ?: emptyList())
                }
            }

            continuation.resume(ResultPair(products, error))
        } else {
            val purchasableError = response.createException(
                "com.pridalio.android.gamebase.toastiap.GamebaseToastIap",
                request.getErrorCode()
            )
            continuation.resume(ResultPair(null, purchasableError))
        }
    }
}
