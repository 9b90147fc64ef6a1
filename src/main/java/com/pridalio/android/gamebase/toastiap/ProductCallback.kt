/*
 * Bridges a callback-style websocket reply for a single product lookup back into a suspended
 * coroutine. Each path through onResponse resumes the stored continuation once, with a ResultPair
 * holding either the product or an error. The request is kept only to supply its error code when
 * the server reports failure, and productId is used only in the log line.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.ResultPair
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.websocket.WebSocketClient
import com.pridalio.android.gamebase.protocol.purchase.GamebaseProductRequest
import com.pridalio.android.gamebase.websocket.ApiResponse
import com.pridalio.android.gamebase.websocket.GamebaseApiCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ProductCallback(
    private val productId: String,
    private val continuation: Continuation<ResultPair<GamebaseToastIap.GamebaseProduct, GamebaseException>>,
    private val request: GamebaseProductRequest
) : GamebaseApiCallback {
    override fun onResponse(client: WebSocketClient, response: ApiResponse?, error: GamebaseException?) {
        Logger.v("GamebaseToastIap", "getProductWithGamebaseProductIdRequest($productId) : $response")

        // A transport error is passed through as is, before the response is examined.
        if (!Gamebase.isSuccess(error)) {
            continuation.resume(ResultPair(null, error))
            return
        }

        // A null response with no error still counts as failure and resumes with the fixed
        // null-response error.
        if (response == null) {
            continuation.resume(ResultPair(null, IapErrors.webSocketResponseNullError))
            return
        }

        if (response.isSuccessful()) {
            val productResponse = GamebaseToastIap.GamebaseProductResponse.from(response.toString())
            // If parsing gives null or no product, the pair holds a null product with the same
            // error that isSuccess accepted, so a missing product is not signalled by the error
            // alone.
            continuation.resume(ResultPair(productResponse?.product, error))
        } else {
            // A server-side failure becomes an exception tagged with the iap's class name and this
            // request's error code.
            val purchasableError = response.createException(
                "com.pridalio.android.gamebase.toastiap.GamebaseToastIap",
                request.getErrorCode()
            )
            continuation.resume(ResultPair(null, purchasableError))
        }
    }
}
